/*
 * Checks the app's web service layer directly against the API, with no screen involved:
 * GetWebService's blocking landing page call, and the callbacks MHTWebServiceRequest makes for a
 * success, a 404 reply and an unreachable server. Each callback is recorded as a string, so every
 * case becomes one comparison of lists.
 */
package com.galmedex.mhtcrm;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.galmedex.mhtcrm.WebService.GetWebService;
import com.galmedex.mhtcrm.WebService.MHTWebServiceRequest;
import com.galmedex.mhtcrm.WebService.Model.LandingPageModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;

public class WebServiceTest extends ApiTest {

    /** Records each callback as a line, completing results as their first list's first id. */
    private static List<String> call(String path) throws Exception {
        List<String> calls = new ArrayList<>();
        // The request object is neither kept nor added to a queue here, so the recorded callbacks
        // are the only result the test reads; the body is null, as for a GET.
        new MHTWebServiceRequest<LandingPageModel.Data>(Request.Method.GET, WebserviceLink.getWebServiceURL() + path, null,
                LandingPageModel.Data.class, new MHTWebServiceRequest.State<LandingPageModel.Data>() {
            public void onStart() { calls.add("start"); }
            // Records the tbGuid of the second row of secondList, so a reply with fewer than two
            // rows there throws inside this callback.
            public void onComplete(LandingPageModel.Data data) { calls.add("complete " + data.secondList.get(1).tbGuid); }
            public void onError(String code, String error) { calls.add("error " + code); }
            public void onConnectionError() { calls.add("connection"); }
            public void onStop() { calls.add("stop"); }
        });
        // Every case ends after exactly three callbacks: start, one outcome and stop.
        waitFor(() -> calls.size() == 3);
        return calls;
    }

    @Test
    public void landingPageIsHandedBackByTheCallThatAskedForIt() throws Exception {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // A blocking call, so it runs off the main thread, as in an AsyncTask.
        FutureTask<LandingPageModel> call = new FutureTask<>(() -> new GetWebService().getLandingPage(queue));
        new Thread(call).start();
        waitFor(call::isDone);
        // After isDone this get returns at once; anything getLandingPage threw comes back wrapped
        // in an ExecutionException.
        LandingPageModel page = call.get();
        // "000" is the success code in the reply envelope.
        assertEquals("000", page.code);
        assertEquals("news-8", page.data.thirdList.get(0).tbGuid);
    }

    @Test
    public void requestSendsEachReplyToItsCallback() throws Exception {
        assertEquals(List.of("start", "complete news-5", "stop"), call("/api/news/getLandingInfo"));
        // An unknown testimonial gives a 404 reply, which reaches onError with its code rather
        // than the connection callback.
        assertEquals(List.of("start", "error 404", "stop"), call("/api/testimonial/get/unknown"));
        stopApi();
        // With the server stopped, stop comes before connection, the reverse of the order seen for
        // replies.
        assertEquals(List.of("start", "stop", "connection"), call("/api/news/getLandingInfo"));
    }
}
