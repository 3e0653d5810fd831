package com.mitetia.sdk.cxMeasure.tracker.tasks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Posts the respondent's contact details to the contact service, which sends them the survey. The
 * result is the service's answer; a failed request gives none.
 */
public class ContactDetailsTask extends HttpAsyncTask<String> {

    public ContactDetailsTask(String userAgent) {
        super(RequestMethod.POST, userAgent);
    }

    @Override
    protected String processResponse(InputStream inputStream, int responseCode) {
        StringBuilder body = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            return body.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
