// Stand-in for the app's API server (which can't be had), written from the app's calls.
// One API action: answers a request with a JSONObject or a JSONArray (sent as the body).
package standin;

@FunctionalInterface
public interface Action {
    Object handle(Req r) throws Exception;
}
