/*
 * Manages chat sections by reading and writing them through the local database and the network
 * layer, all reached through the static MyLiveChat hub. Saving a section or its details also
 * updates the local image media record tied to that section, marking data or thumbnail as not
 * valid when their URLs change. The list getters build section lists by type (normal, sponsor,
 * admin) and specialization, and the logged user's specialization and role decide which sections
 * appear and in what order. At startup, sections are loaded from the server and then a synch is
 * requested for each one.
 */
package com.meldazo.mylivechat.managers;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section_Counters;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section_Details;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyLC_Sections_Manager {

    /**
     * Asks the network layer for the sections, then requests a synch of each returned section by
     * its id, in list order.
     */
    public	void		initializeSections() {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_Manager:initializeSections");
        MyLiveChat.networkManager.sectionsNetworkManager.initializeSectionsWithCompletion(new CompletionListenerWithDataAndError<List<MyLC_Section>, MyLC_Error>() {
            @Override
            public void onDone(List<MyLC_Section> sections) {
                for (int i=0; i<sections.size(); i++) {
                    MyLC_Section section = sections.get(i);
                    MyLiveChat.networkManager.sectionsNetworkManager.synchSection(section.details.sectionId);
                }
            }
            @Override
            public void onDoneWithError(List<MyLC_Section> data, MyLC_Error error) {}
        });
    }

    /**
     * Reads the SECTION_VISUALIZATION_MODE constant and returns its value; when no such constant
     * exists it falls back to VISUALIZATION_MODE_1.
     */
    public	String	getSectionVisualizationMode() {
        MyLC_Constant constant = MyLiveChat.dataManager.constantsManager.getConstant("SECTION_VISUALIZATION_MODE");
        if (constant != null)
            return constant.details.value;
        return "VISUALIZATION_MODE_1";
    }

    /**
     * Looks the section up in the local database only; no network request is made.
     */
    public	MyLC_Section			getSection(String sectionId) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_Manager:getSection");
        return MyLiveChat.dbManager.sectionsDBManager.getSectionById(sectionId);
    }

    /**
     * Stores the section, then updates its media from the details of the section passed in, not
     * from the returned copy; the caller gets whatever the database manager returned.
     */
    public	MyLC_Section			saveSection(MyLC_Section section) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_Manager:saveSection");
        MyLC_Section section1 = MyLiveChat.dbManager.sectionsDBManager.insertUpdateSection(section);
        checkMedia(section.details);
        return section1;
    }

    /**
     * Works like saveSection but for the details part alone, which is all that checkMedia needs.
     */
    public	MyLC_Section_Details	saveSectionDetails(MyLC_Section_Details details) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_Manager:saveSectionDetails");
        MyLC_Section_Details details1 = MyLiveChat.dbManager.sectionsDBManager.insertUpdateSectionDetails(details);
        checkMedia(details);
        return details1;
    }

    /**
     * Counters are stored under the given section id and, unlike details, touch no media record.
     */
    public	MyLC_Section_Counters	saveSectionCounters(MyLC_Section_Counters counters, String sectionId) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_Manager:saveSectionCounters");
        return MyLiveChat.dbManager.sectionsDBManager.insertUpdateSectionCounters(counters, sectionId);
    }

    /**
     * Keeps the image media record for a section in step with the section's details; the media id
     * comes from the media manager for the section id.
     */
    private	void	checkMedia(MyLC_Section_Details details) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_Manager:checkMedia");
        String sectionId = details.sectionId;
        String mediaId = MyLiveChat.dataManager.mediaManager.getSection_MediaId(sectionId);
        MyLC_Media media = MyLiveChat.dbManager.mediaDBManager.getMediaById(mediaId);
        if (media != null) {
            // The URL comparisons must run before the assignments below, or they would always
            // match. Example: a stored data_url of a.jpg and a new image_url of b.jpg mark the
            // data not valid, while an unchanged thumbnail keeps its current state.
            if (!media.data_url.equals(details.image_url))
                media.setDataNotValid();
            if (!media.thumbnail_url.equals(details.thumbnail_url))
                media.setThumbnailNotValid();
            media.thumbnail_url = details.thumbnail_url;
            media.data_url = details.image_url;
            media.timestamp_update = details.timestamp_update;
        } else {
            // With no stored record, a new IMAGE media is built from the details, and both data
            // and thumbnail are marked not valid.
            media = new MyLC_Media();
            media.mediaId = mediaId;
            media.media_type = "IMAGE";
            media.data_url = details.image_url;
            media.thumbnail_url = details.thumbnail_url;
            media.timestamp_update = details.timestamp_update;
            media.setDataNotValid();
            media.setThumbnailNotValid();
        }
        MyLiveChat.dbManager.mediaDBManager.insertUpdateMedia(media);
    }

    // GET SERVICES

    /**
     * Returns only the Section TypeNormal with the logged user's own specialization
     */
    public	List<MyLC_Section>		getAllSectionsTypeNormal() {
        // The logged user must be available, because its details are read without a null check.
        MyLC_Utils.logCurrentMethod("MyLC_Sections_Manager:getAllSectionsTypeNormal");
        MyLC_User_Public userLogged = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublic();
        String specialization = userLogged.details.specialization;
        return getAllSectionsTypeNormalWithSpecialization(specialization);
    }

    public	List<MyLC_Section>		getAllSectionsTypeNormalWithSpecialization(String specialization) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_Manager:getAllSectionsTypeNormalWithSpecialization");
        return MyLiveChat.dbManager.sectionsDBManager.getAllSectionsOfType("SECTION_TYPE_NORMAL", specialization);
    }

    public	List<MyLC_Section>		getAllSectionsTypeSponsor() {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_Manager:getAllSectionsTypeSponsor");
        MyLC_User_Public userPublic = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublic();
        String specialization = userPublic.details.specialization;
        // Sponsor sections of the user's own specialization come first, then those filed under the
        // catch-all specialization. When the user's specialization is the catch-all value, its
        // sponsor sections are added only once.
        List<MyLC_Section> sections = MyLiveChat.dbManager.sectionsDBManager.getAllSectionsOfType("SECTION_TYPE_SPONSOR", specialization);
        String all = MyLiveChat.specializationManager.getSpecializationAll();
        List<MyLC_Section> sections1 = MyLiveChat.dbManager.sectionsDBManager.getAllSectionsOfType("SECTION_TYPE_SPONSOR", all);

        List<MyLC_Section> sectionsFinal = new ArrayList<>();
        sectionsFinal.addAll(sections);
        if (!all.equals(specialization))
            sectionsFinal.addAll(sections1);

        return sectionsFinal;
    }

    public	List<MyLC_Section>		getAllSectionsTypeAdmin() {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_Manager:getAllSectionsTypeAdmin");
        // Admin sections are fetched by type alone, with no specialization filter.
        return MyLiveChat.dbManager.sectionsDBManager.getAllSectionsOfType("SECTION_TYPE_ADMIN");
    }

    /**
     * Collects the normal sections of each specialization id, in the order the specialization
     * manager returns them, then appends all admin sections at the end.
     */
    public	List<MyLC_Section>		getAllSectionsForNewsPage() {

        List<MyLC_Section> sectionsFinal = new ArrayList<>();
        List<String> specializationsIds =MyLiveChat.specializationManager.getAllSpecializationIds();
        for (int i=0; i<specializationsIds.size(); i++) {
            String specializationId = specializationsIds.get(i);
            sectionsFinal.addAll(getAllSectionsTypeNormalWithSpecialization(specializationId));
        }
        sectionsFinal.addAll(getAllSectionsTypeAdmin());

        return sectionsFinal;
    }

    public	List<MyLC_Section>		getAllSectionsToWriteOn() {

        List<MyLC_Section> sectionsFinal = new ArrayList<>();

        // The admin check comes first, so a user who is both admin and sponsor gets the admin
        // list: admin sections followed by the normal sections of the user's own specialization.
        if (MyLiveChat.dataManager.userLoggedManager.isAdmin()) {
            sectionsFinal.addAll(getAllSectionsTypeAdmin());
            sectionsFinal.addAll(getAllSectionsTypeNormal());
        } else if (MyLiveChat.dataManager.userLoggedManager.isSponsor()) {
            sectionsFinal.addAll(getAllSectionsTypeSponsor());
        } else {
            // Regular users get the normal sections of their own specialization first, then those
            // of every other specialization in ascending string order. Example: ids [c, a, b] with
            // user specialization a give a, then b, then c.
            MyLC_User_Public userPublic = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublic();
            String userSpecialization = userPublic.details.specialization;
            sectionsFinal.addAll(getAllSectionsTypeNormalWithSpecialization(userSpecialization));
            List specializations = MyLiveChat.specializationManager.getAllSpecializationIds();
            // Sorts the list returned by the specialization manager in place.
            Collections.sort(specializations);
            for (int i=0; i<specializations.size(); i++) {
                String specialization = (String)specializations.get(i);
                // Skipping the user's own specialization keeps its sections from being added
                // twice.
                if (!userSpecialization.equals(specialization)) {
                    sectionsFinal.addAll(getAllSectionsTypeNormalWithSpecialization(specialization));
                }
            }
        }

        return sectionsFinal;
    }
}
