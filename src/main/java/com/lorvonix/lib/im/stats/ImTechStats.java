/*
 * Groups technical event names into nested constant interfaces: Visit.Route, Visit.Api, Biz and
 * Performance. In Route, Api and Performance every value starts with that group's *_PREFIX
 * constant, so a name's group can be tested with startsWith on the prefix. A new entry must keep
 * its group's prefix to be matched that way.
 */
package com.lorvonix.lib.im.stats;

public interface ImTechStats {
    interface Visit {
        interface Route {
            String ROUTE_PREFIX = "visit_route_";
            String CHATS = "visit_route_chats";
            String CHAT = "visit_route_chat";
            /**
             * The value "driverchats" does not repeat the name TEAM_CHAT, and DRIVER_CHAT's value
             * uses a hyphen where the others use underscores.
             */
            String TEAM_CHAT = "visit_route_driverchats";
            String DRIVER_CHAT = "visit_route_driver-chat";
            String IM_SETTINGS = "visit_route_im_settings";
            String CS_CHAT = "visit_route_cs_chat";
            String CALL_LOG = "visit_route_call_log";
            String CARGO_CHAT = "visit_route_cargo_chat";
        }

        interface Api {
            String API_PREFIX = "visit_api_service_";
            String IM_VIEW_SERVICE = "visit_api_service_im_view";
            String CHAT_CONVERSATION_SERVICE = "visit_api_service_chat_conversation";
            String CHAT_HELPER_SERVICE = "visit_api_service_chat_helper";
            String CARGO_CHAT_SERVICE = "visit_api_service_cargo_chat";
        }
    }


    //业务路由
    interface Biz {
        /**
         * Biz has no prefix constant; only this entry starts with "biz_route_", and the two init
         * keys are bare.
         */
        String EVENT_TYPE_CS_ROUTE = "biz_route_custom_service";
        String INIT_WHILE_LOGOUT = "init_while_logout";
        String INIT_WHILE_LOGIN = "init_while_login";
    }

    //性能监控
    interface Performance {
        String PERFORMANCE_PREFIX = "performance_cost_";
        String COST_PLUGIN_INIT = "performance_cost_plugin_init";
        String COST_INIT_CHAT_PAGE = "performance_cost_init_chat_page";
        String COST_INIT_CS_CHAT_PAGE = "performance_cost_init_cs_chat_page";
        String COST_INIT_CONVERSATION_LIST = "performance_cost_init_conversation_list";
        String COST_FLUTTER_INIT_DRIVER = "performance_cost_init_flutter_driver";
        String COST_FLUTTER_INIT_CONSIGNOR = "performance_cost_init_flutter_consignor";
    }
}
