package com.tallatia.core.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Field names match the stored JSON keys exactly, because Gson maps them by name when reloading
 * saved analytics.
 */
public class FormFillingAnalyticsModel {

    public List<details> details = new ArrayList<>();

    public static class details {

        public String analytics_data_key;
        public String analytics_data_type;
        public List<analytics_data_value> analytics_data_value = new ArrayList<>();

        public static class analytics_data_value {
            public String beginning_value;
            public long timestamp;
            public String ending_value;
        }
    }
}
