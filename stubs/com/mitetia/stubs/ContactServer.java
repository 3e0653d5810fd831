// Stand-in for the cxMeasure contact service (FORESEE_SDK_CXMEASURE_CONTACT_SERVICE), a route of StubServer
// (stubs/): not SDK code. It takes the form the contact invite posts (surveyId, customerId, respondentId,
// contactType, contactDetails), keeps each accepted one as the survey it would send, and answers with what it
// kept; a form that lacks the survey or the contact gets 400.
package com.mitetia.stubs;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactServer implements StubServer.Route {

    /** The forms accepted so far, one map of fields per survey to send. */
    public final List<Map<String, String>> surveysToSend = new CopyOnWriteArrayList<>();

    @Override
    public StubServer.Response handle(StubServer.Request request) {
        Map<String, String> form = StubServer.Request.parameters(request.bodyText());
        for (String field : new String[]{"surveyId", "contactType", "contactDetails"}) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return new StubServer.Response(400, "Missing " + field);
            }
        }
        surveysToSend.add(form);
        return new StubServer.Response(200, "{\"surveyId\":\"" + form.get("surveyId") + "\",\"sendTo\":\""
                + form.get("contactDetails") + "\",\"by\":\"" + form.get("contactType") + "\"}")
                .header("Content-Type", "application/json");
    }
}
