package com.midafen.stubserver;

import com.google.gson.JsonObject;

/**
 * Routes of the app start: app start report, configs, update check, notices, the IP region check.
 */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(final StubServer s) {
        // appStart: a start report, answered with the bare envelope.
        s.on("POST", "/base/app/start/", req -> StubServer.ok());
        // config (information host) and config2 (base host): the switches of FindConfigBean.
        s.on("GET", "/config/", req -> StubServer.ok(s.state().get("config")));
        s.on("GET", "/base/app/config/", req -> StubServer.ok(s.state().get("config")));
        // checkAppUpdate: AppUpdateInfo reads data.is_latest / is_update / latest_data.
        s.on("GET", "/base/version/info/", req -> {
            JsonObject latest = s.state().getAsJsonObject("app_version");
            String mine = req.param("app_version");
            boolean isLatest = mine == null || compareVersion(mine, latest.get("version").getAsString()) >= 0;
            JsonObject data = new JsonObject();
            data.addProperty("is_latest", isLatest ? "1" : "0");
            // "1" in the state's version forces the update, else it is offered.
            data.addProperty("is_update", latest.has("is_update") ? latest.get("is_update").getAsString() : "0");
            data.add("latest_data", latest);
            return StubServer.ok(data);
        });
        // getPromotionNotice: the notices of the state.
        s.on("GET", "/base/notice/", req -> StubServer.ok(s.list("notices")));
        // getTaobaoLocation: ip-api's own answer (no envelope): the state's location of the asking address.
        s.on("GET", "ip-api.com/json/", req -> {
            JsonObject o = s.find("ip_locations", "query", req.address);
            if (o == null) {
                o = new JsonObject();
                o.addProperty("status", "fail");
                o.addProperty("query", req.address);
            }
            return o;
        });
        // CnZz page-view beacon: only a 2xx status is read.
        s.on("GET", "ei.cnzz.com/stat.htm", req -> new JsonObject());
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"). */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String v) {
        try {
            return Integer.parseInt(v.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
