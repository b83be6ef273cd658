/*
 * The String getters pass through v, so they return "" for missing fields. getAreaIds and
 * getWorker_skill create and store an empty list on first use. getWorkInfo and getWorkerCart can
 * return null. The skill map is a cache built from worker_skill.
 */
package com.app.antmechanic.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The worker as the login and user requests answer it. Fields carry the JSON key names; every
 * String getter answers "" instead of null.
 */
public class UserModel {
    private String id;
    private String mobile;
    private String uname;
    private String no;
    private String avatar;
    private String keep_amount;
    private String realname_status;
    private String province;
    private String city;
    private String provinces_id;
    private String cities_id;
    private String area;
    private List<String> area_ids;
    private List<SkillModel> worker_skill;
    private WorkInfo work_info;
    private WorkerCart worker_cart;
    /**
     * Skills by id; not in the JSON. Rebuilt from worker_skill whenever it is empty.
     */
    private transient HashMap<String, SkillModel> mSkillModelHashMap;

    /**
     * Package-level so the nested WorkInfo and WorkerCart getters use the same null rule.
     */
    static String v(String s) {
        return s == null ? "" : s;
    }

    public String getId() {
        return v(id);
    }

    public String getMobile() {
        return v(mobile);
    }

    public String getUname() {
        return v(uname);
    }

    public String getNo() {
        return v(no);
    }

    public String getAvatar() {
        return v(avatar);
    }

    public String getKeep_amount() {
        return v(keep_amount);
    }

    /**
     * Settable so the balance can change without reparsing the model.
     */
    public void setKeep_amount(String keep_amount) {
        this.keep_amount = keep_amount;
    }

    public String getRealname_status() {
        return v(realname_status);
    }

    public String getProvince() {
        return v(province);
    }

    public String getCity() {
        return v(city);
    }

    public String getProvinces_id() {
        return v(provinces_id);
    }

    public String getCities_id() {
        return v(cities_id);
    }

    public String getArea() {
        return v(area);
    }

    /**
     * The empty list is stored, so items added to it stay in the model.
     */
    public List<String> getAreaIds() {
        if (area_ids == null) area_ids = new ArrayList<>();
        return area_ids;
    }

    public List<SkillModel> getWorker_skill() {
        if (worker_skill == null) worker_skill = new ArrayList<>();
        return worker_skill;
    }

    /**
     * Filled only while empty. Once built, later edits to worker_skill do not show until the map
     * is cleared. With two skills sharing id "3", the later one is kept.
     */
    public HashMap<String, SkillModel> getSkillModelHashMap() {
        if (mSkillModelHashMap == null) mSkillModelHashMap = new HashMap<>();
        if (mSkillModelHashMap.isEmpty()) {
            for (SkillModel skill : getWorker_skill()) mSkillModelHashMap.put(skill.getId(), skill);
        }
        return mSkillModelHashMap;
    }

    public WorkInfo getWorkInfo() {
        // Null when the answer has no work_info.
        return work_info;
    }

    public WorkerCart getWorkerCart() {
        // Null when the answer has no worker_cart.
        return worker_cart;
    }

    public static class WorkInfo {
        private String uname;
        private String idcard;
        private String uname_bak;
        private String mobile_bak;
        private String front;
        private String back;
        private String hand;

        /**
         * Reads the JSON key uname; the getter names differ from the field names.
         */
        public String getName() {
            return v(uname);
        }

        public String getIdCard() {
            return v(idcard);
        }

        public String getNameBak() {
            return v(uname_bak);
        }

        public String getMobileBak() {
            return v(mobile_bak);
        }

        public String getFront() {
            return v(front);
        }

        public String getBack() {
            return v(back);
        }

        public String getHand() {
            return v(hand);
        }
    }

    public static class WorkerCart {
        private String car_no;
        private String driver_img;
        private String driving_img;
        private String car_img;
        private String colour;
        private String car_type;

        public String getCarNo() {
            return v(car_no);
        }

        public String getDriverImg() {
            return v(driver_img);
        }

        public String getDrivingImg() {
            return v(driving_img);
        }

        public String getCarImg() {
            return v(car_img);
        }

        public String getColour() {
            return v(colour);
        }

        public String getCarType() {
            return v(car_type);
        }
    }
}
