package com.meldazo.mylivechat.data.database;

import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section_Counters;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section_Details;
import com.meldazo.mylivechat.data.entities.DB_Sections;
import com.meldazo.mylivechat.data.entities.DB_SectionsDao;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_Sections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Class : Manage all interactions with DB for sections objects
 */
public class MyLC_Sections_DBManager {

    // ==========================
    // == Getting ...
    // ==========================

    // -- Getting DB object
    private DB_Sections getDBSectionById (String sectionId) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:getDBSectionById");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time
            // Sections are matched by section id alone. Unlike posts, no owner is stored or
            // matched, so one row per section id serves every logged user.
            return DaoCore.fetchEntityWithProperty(DB_Sections.class, DB_SectionsDao.Properties.SectionId, sectionId);
        }

    }

    // -- Getting SECTIONS
    public MyLC_Section getSectionById(String sectionId) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:getSectionById");
        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time
            DB_Sections dbSection = getDBSectionById(sectionId);

            if (dbSection != null) {
                return sectionFromDB(dbSection);
            }

            // Returns null when no row has this section id.
            return null;
        }
    }

    // ==========================
    // == Inserting ...
    // ==========================
    // -- save object
    public MyLC_Section insertUpdateSection(MyLC_Section section) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:insertUpdateSection");
        // Returns a new instance built from storage plus this section's database dictionary.
        return insertUpdateSection(section.details.sectionId, section.getDictionary("DATA_FOR_DATABASE"));
    }

    public MyLC_Section insertUpdateSection(String sectionId, Map<String, Object> sectionDic) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:insertUpdateSection");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {   //prevent form getting and saving at same time

            // The dictionary is applied to the stored section when one exists, not to a blank one.
            // The returned object is this merged copy, not the caller's object.
            MyLC_Section section = getSectionById(sectionId);

            if (section == null) {
                section = new MyLC_Section();
                // save looks up the row by details.sectionId, so the id must be set before saving
                // or the section would not match its row.
                section.details.sectionId = sectionId;
            }

            // -- set data
            section.setFromDictionary(sectionDic);

            // -- do save
            save(section);

            return section;
        }
    }


    public MyLC_Section_Details insertUpdateSectionDetails(MyLC_Section_Details details) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:insertUpdateSectionDetails");
        return insertUpdateSectionDetails(details.sectionId, details.getDictionary("DATA_FOR_DATABASE"));
    }

    public MyLC_Section_Details insertUpdateSectionDetails(String sectionId, Map<String, Object> sectionDic) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:insertUpdateSectionDetails");
        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time

            MyLC_Section section = getSectionById(sectionId);

            // -- False : creating a new one
            if (section == null) {
                section = new MyLC_Section();
                section.details.sectionId = sectionId;
            }

            // -- set data
            section.details.setFromDictionary(sectionDic);

            // -- do save
            save(section);

            return section.details;
        }
    }


    public MyLC_Section_Counters insertUpdateSectionCounters(MyLC_Section_Counters counters, String sectionId) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:insertUpdateSectionCounters");
        return insertUpdateSectionCounters(sectionId, counters.getDictionary("DATA_FOR_DATABASE"));
    }

    public MyLC_Section_Counters insertUpdateSectionCounters(String sectionId, Map<String, Object> sectionDic) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:insertUpdateSectionCounters");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time

            MyLC_Section section = getSectionById(sectionId);

            // -- False : creating a new one
            if (section == null) {
                section = new MyLC_Section();
                section.details.sectionId = sectionId;
            }

            // -- set data
            section.counters.setFromDictionary(sectionDic);

            // -- do save
            save(section);

            return section.counters;
        }
    }


    // ==========================
    // == Updating ...
    // ==========================

    // -- Save SECTIONS
    public void save(MyLC_Section section) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:save");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {    //prevent form getting and saving at same time

            DB_Sections dbSection = getDBSectionById(section.details.sectionId);

            // -- False : creating a new one
            if (dbSection == null) {
                // The section id is written only when the row is created. An existing row keeps
                // the id it was found by, and a null id leaves the new row without one.
                dbSection = DaoCore.createEntity(new DB_Sections());

                if (section.details.sectionId != null) {
                    dbSection.setSectionId(section.details.sectionId);
                }

            }

            // -- Fields which are jsons
            dbSection.setJson_counters(section.counters.getJson("DATA_FOR_DATABASE"));
            // Only the counters and details JSON are written. sectionFromDB reads back the same
            // two columns, so section data outside them is not kept here.
            dbSection.setJson_details(section.details.getJson("DATA_FOR_DATABASE"));

            //-- do update
            DaoCore.updateEntity(dbSection);

        }

    }

    // ==========================
    // == Loading ...
    // ==========================


    // -- For group sections
    public List<MyLC_Section> getAllSectionsOfType(String sectionType) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:getAllSectionsOfType");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {    //prevent form getting and saving at same time

            //-- list of sections
            List<DB_Sections> dbSections;
            // The result is never null; an empty list is returned when no section matches.
            List<MyLC_Section> sections = new ArrayList<MyLC_Section>();

            //-- fetch all sections
            dbSections = (List<DB_Sections>) DaoCore.fetchAllEntities(DB_Sections.class);

            // -- transform into sections available
            for (int i = 0; i < dbSections.size(); i++) {
                // Every section row is loaded and filtered in memory. The type must equal
                // sectionType exactly, and sections whose status is not available are skipped.
                MyLC_Section section = sectionFromDB(dbSections.get(i));
                if (section.details.section_type.equals(sectionType) && section.details.isStatusAvailable()) {
                    sections.add(section);
                }
            }

            // Sorting runs on the filtered sections in memory, so the order comes from
            // MyLC_Sorter_Sections, not from storage.
            Collections.sort(sections, new MyLC_Sorter_Sections(1));

            return sections;
        }

    }
    
    // -- For any type with a specific specialization
    public List<MyLC_Section> getAllSectionsOfType(String sectionType, String specialization) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:getAllSectionsOfType");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {    //prevent form getting and saving at same time

            //-- list of sections
            List<DB_Sections> dbSections;
            List<MyLC_Section> sections = new ArrayList<MyLC_Section>();

            //-- fetch all sections
            dbSections = (List<DB_Sections>) DaoCore.fetchAllEntities(DB_Sections.class);

            // -- transform into sections available
            for (int i = 0; i < dbSections.size(); i++) {
                MyLC_Section section = sectionFromDB(dbSections.get(i));

                // Both the type and the specialization must match exactly. A section that matches
                // only one of them is left out.
                if (section.details.section_type.equals(sectionType) && section.details.section_specialization.equals(specialization) && section.details.isStatusAvailable()) {
                    sections.add(section);
                }
            }

            Collections.sort(sections, new MyLC_Sorter_Sections(1));

            return sections;
        }

    }

    // -- Transforming DB Object into API Object
    public MyLC_Section sectionFromDB(DB_Sections dbSection) {
        MyLC_Utils.logCurrentMethod("MyLC_Sections_DBManager:sectionFromDB");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time
            // A null JSON column leaves that part exactly as new MyLC_Section() created it.
            MyLC_Section section = new MyLC_Section();

            // -- details of section
            if (dbSection.getJson_details() != null) section.details.setFromJson(dbSection.getJson_details());
            if (dbSection.getJson_counters() != null) section.counters.setFromJson(dbSection.getJson_counters());

            return section;
        }

    }
}
