/*
 * Exercises the SDK's session and record services against a local server loaded with DEFAULT_DATA.
 * The tests log in to Art Collection, queue records and commit them, poll the commit result, and
 * check schema errors, wrong passwords and the use of a logged-out token. The server and both
 * services live in static fields set in start and released in stop, so they are shared by every
 * test, and each test logs in and out on its own. A commit does not finish at once: its result
 * object is polled until its status reaches STATUS_DONE.
 */
package com.talrabex.insight.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrabex.insight.sdk.api.LunaSession;
import com.talrabex.insight.sdk.api.content.LunaRecord;
import com.talrabex.insight.sdk.impl.api.content.LocalRecordService;
import com.talrabex.insight.sdk.service.local.AddRecordsTransactionResult;
import com.talrabex.insight.sdk.service.local.Session;
import com.talrabex.insight.sdk.service.local.SessionManager;
import com.talrabex.insight.sdk.service.local.SimpleRemoteException;
import com.talrabex.insight.sdk.service.local.TransactionResult;
import com.talrabex.insight.server.mediacreation.IMediaBatchProfile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InsightServerStandIn;

/**
 * The SDK as its host uses it, against the Insight server stand-in's "Art Collection".
 */
public class LunaServicesFactoryTest
{
    private static InsightServerStandIn server;
    /**
     * The session service; records holds the record service, and both come from the same factory
     * instance.
     */
    private static LunaSession sessions;
    private static LunaRecord records;

    @BeforeClass
    public static void start() throws Exception
    {
        // The first argument is 0, and the tests read the address back with getUserServerAddress
        // instead of assuming one.
        server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
        LunaServicesFactory factory = LunaServicesFactory.newInstance();
        sessions = factory.getLunaSessionService();
        records = factory.getLunaRecordService();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        server.close();
        // the SDK's transactions turn on JPEG2000 for every batch of the process
        IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE.setLicensedJp2kEncoder(false);
    }

    private String login() throws Exception
    {
        String host = server.getUserServerAddress();
        // The same host is passed for all three server addresses, and the returned token is passed
        // to every later call.
        return sessions.loginToCollection("admin", "admin", "Art Collection", host, host, host);
    }

    @Test
    public void addsProcessedRecordsOnCommit() throws Exception
    {
        String token = login();
        // Records are queued against the token and added only on commit; one record comes from
        // processRecord and one from processRecordList, so two are queued.
        records.processRecord(token, "<record><field type=\"Title\">Morning Light</field><field type=\"Year\">2026</field></record>");
        records.processRecordList(token, "<recordList><record><field type=\"Title\">Evening Light</field></record></recordList>");
        // commit returns a transaction id, which is used with the token to fetch the result.
        int id = records.commit(token);
        AddRecordsTransactionResult result = ((LocalRecordService)records).getCommitResult(token, id);
        // Polls every 50 ms with no upper bound, so the test keeps waiting until the status
        // reaches STATUS_DONE.
        while (result.getStatus() != TransactionResult.STATUS_DONE)
        {
            Thread.sleep(50);
        }

        assertEquals(result.getCommitFailureMessage(), AddRecordsTransactionResult.COMMIT_SUCCESS, result.getCommitResult());
        Session session = SessionManager.getSession(token);
        // The count is read through the session that SessionManager holds for the token, so it
        // reflects the collection after the commit.
        assertEquals(new Long(14), session.getCBM().getRecordCount(session.getCBO()));
        sessions.logout(token);
    }

    @Test
    public void aRecordWhoseMediaIsNotALocalFileEndsWithMediaFailures() throws Exception
    {
        String token = login();
        // The media URL is remote, not a local file, so the commit ends with COMMIT_MEDIA_FAILURES
        // instead of success; linkField names the record field that links the media.
        records.processRecordWithLinkedMedia(token, "<record><field type=\"Title\">Web Light</field></record>", "<media linkField=\"Title\" url=\"http://example.invalid/web.jpg\"/>");
        int id = records.commit(token);
        AddRecordsTransactionResult result = ((LocalRecordService)records).getCommitResult(token, id);
        while (result.getStatus() != TransactionResult.STATUS_DONE)
        {
            Thread.sleep(50);
        }

        // The failure message serves as the assertion message, so a wrong result shows the reason.
        assertEquals(result.getCommitFailureMessage(), AddRecordsTransactionResult.COMMIT_MEDIA_FAILURES, result.getCommitResult());
        sessions.logout(token);
    }

    @Test
    public void rejectsARecordThatBreaksTheSchemaAndAWrongPassword() throws Exception
    {
        String token = login();
        try
        {
            // A title element in place of a field element breaks the schema; processRecord throws
            // at once, before any commit, and the extra message names the element.
            records.processRecord(token, "<record><title>Morning Light</title></record>");
            fail();
        }
        catch (SimpleRemoteException e)
        {
            assertEquals(SimpleErrorCodes.XML_PARSE_ERROR, e.getSimpleErrorCode());
            assertTrue(e.getExtraMessage(), e.getExtraMessage().contains("'title'"));
        }
        // The logout comes before the password check, which needs no session.
        sessions.logout(token);
        try
        {
            // Only the user server address is given here; the other two addresses are null.
            sessions.loginToCollection("admin", "wrong", "Art Collection", server.getUserServerAddress(), null, null);
            fail();
        }
        catch (SimpleRemoteException e)
        {
            // The util service turns the error code into its text; null is passed as its first
            // argument.
            assertEquals("Authentication denial", LunaServicesFactory.newInstance().getLunaUtilService().getSimpleErrorString(null, e.getSimpleErrorCode()));
        }
    }

    @Test
    public void logoutEndsTheSession() throws Exception
    {
        String token = login();
        sessions.logout(token);

        // After logout SessionManager no longer knows the token, and later calls with it fail with
        // INVALID_SECURITY_TOKEN.
        assertNull(SessionManager.getSession(token));
        try
        {
            records.commit(token);
            fail();
        }
        catch (SimpleRemoteException e)
        {
            assertEquals(SimpleErrorCodes.INVALID_SECURITY_TOKEN, e.getSimpleErrorCode());
        }
    }
}
