package com.app.antmechanic.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One day of the service score (an element of the score answer's "data" array).
 */
public class ScoreModel {
    private int total;
    private Info info;

    public int getTotal() {
        return total;
    }

    /** A record that came without info gets an empty one (all 0). */
    public Info getInfo() {
        if (info == null) info = new Info();
        return info;
    }

    public static class Info {
        private int total;
        private int yyjs;// 预约及时
        private int smjs;// 上门及时
        private int yzpf;// 业主评分
        private int shts;// 售后投诉
        // Not in the JSON: the screen fills them with the level limits after parsing.
        private transient Map<String, Integer> mMaxMap;
        private transient Map<String, Integer[]> mMaxLengths;

        public int getTotal() {
            return total;
        }

        public int getYyjs() {
            return yyjs;
        }

        public int getSmjs() {
            return smjs;
        }

        public int getYzpf() {
            return yzpf;
        }

        public int getShts() {
            return shts;
        }

        public Map<String, Integer> getMaxMap() {
            if (mMaxMap == null) mMaxMap = new HashMap<>();
            return mMaxMap;
        }

        public Map<String, Integer[]> getMaxLengths() {
            if (mMaxLengths == null) mMaxLengths = new HashMap<>();
            return mMaxLengths;
        }
    }
}
