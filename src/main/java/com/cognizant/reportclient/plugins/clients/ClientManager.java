package com.cognizant.reportclient.plugins.clients;

import com.cognizant.reportclient.plugins.common.BaseConstants;
import com.cognizant.reportclient.plugins.models.ExecutiveTestPlan;
import com.google.gson.Gson;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Sends the plan to the reporting server at the system property leap.url. A server that can't be
 * reached or answers an error is reported on one line of stderr, and the run goes on.
 */
public final class ClientManager {
    private static final Gson GSON = new Gson();
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private ClientManager() {
    }

    /**
     * Posts the whole plan and returns the server's copy, with its id and execution number, or the
     * given plan on an error.
     */
    public static ExecutiveTestPlan pushData(ExecutiveTestPlan plan) {
        String body = post("/plans", GSON.toJson(plan));
        return body == null ? plan : GSON.fromJson(body, ExecutiveTestPlan.class);
    }

    /**
     * Tells the server that the run of this plan is finished.
     */
    public static void onFinish(ExecutiveTestPlan plan) {
        post("/plans/" + plan.getId() + "/finish", "");
    }

    private static String post(String path, String json) {
        String url = System.getProperty(BaseConstants.LEAP_URL) + path;
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(json))
                    .build();
            HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() < 300) {
                return response.body();
            }
            System.err.println("Report server answered " + response.statusCode() + " for " + url);
        } catch (Exception e) {
            System.err.println("Report server not reached at " + url + ": " + e);
        }
        return null;
    }
}
