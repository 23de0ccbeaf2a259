/*
 * Maps specialization ids to display names through two parallel lists built fresh on each call,
 * where the name for an id sits at the same index; the "ALL" id maps to itself.
 */
package com.meldazo.mylivechat.system;

import java.util.ArrayList;
import java.util.List;

public class MyLC_SpecializationManager {

    public List<String> getAllSpecializationIds(){
        List<String> list = new ArrayList<>();
        String spec1ID = "Reumatologia_ID";
        list.add(spec1ID);
        return list;
    }

    public List<String> getAllSpecializationNames(){
        List<String> list = new ArrayList<>();
        String spec1 = "Reumatologia";
        list.add(spec1);
        return list;
    }


    /**
     * A null specId throws NullPointerException on the first equals; an id not in the list returns
     * an empty string.
     */
    public String getSpecializationNameWithId(String specId){
        if (specId.equals(getSpecializationAll())){
            return specId;
        }

        List<String> allIds = getAllSpecializationIds();
        List<String> allNames = getAllSpecializationNames();
        for (int i =0; i < allIds.size(); i++){
            String id = allIds.get(i);
            if (id.equals(specId)) return allNames.get(i);
        }
        return "";
    }


    public String getSpecializationAll(){
        return "ALL";
    }
}
