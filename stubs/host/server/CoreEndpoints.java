/*
 * Stand-in for the app server's app-level endpoints (customer-service line). The server holds
 * the line in its state "customerService", first read from stubs/data/customer_service.json.
 */
package server;

import com.google.gson.JsonObject;

public class CoreEndpoints {
    public static void register(AppServer s) {
        s.route("appCusSer/getContactPhone.do", r -> AppServer.ok(customerService(s)));
    }

    /** The customer-service line the server holds: {phone, custId}. */
    public static JsonObject customerService(AppServer s) {
        return s.state("customerService", () -> AppServer.data("customer_service.json", JsonObject.class));
    }
}
