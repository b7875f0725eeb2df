/*
 * Stands in for the SOAP service that hosts the SDK (com.talrabex.insight.sdk), which can't be had
 * here: it does the service's part once, as an example. Against the Insight server stand-in it logs
 * in (first with a wrong password), logs in to a collection, reads its record-list template, adds
 * one record with linked media and one from a record list, tries a record that breaks the schema,
 * commits, waits for the commit result and logs out.
 *
 *   java standin.SdkExample USER-SERVER(host:port) USER PASSWORD COLLECTION IMAGE
 *
 * IMAGE is the source media file (a JPEG) linked to the first record, by its Title.
 */
package standin;

import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.sdk.api.LunaSession;
import com.talrabex.insight.sdk.api.LunaUtil;
import com.talrabex.insight.sdk.api.content.LunaRecord;
import com.talrabex.insight.sdk.impl.api.content.LocalRecordService;
import com.talrabex.insight.sdk.service.LunaServicesFactory;
import com.talrabex.insight.sdk.service.local.AddRecordsTransactionResult;
import com.talrabex.insight.sdk.service.local.SimpleRemoteException;
import com.talrabex.insight.sdk.service.local.TransactionResult;

import java.io.File;

public class SdkExample
{
	public static void main(String[] args)
		throws Exception
	{
		String host = args[0], user = args[1], pw = args[2], collection = args[3];
		LunaServicesFactory factory = LunaServicesFactory.newInstance();
		LunaSession sessions = factory.getLunaSessionService();
		LunaRecord records = factory.getLunaRecordService();
		LunaUtil util = factory.getLunaUtilService();

		// login() takes the user server's address from the client settings
		LunaClientBase.USER_SERVER_ADDRESS = host;
		try
		{
			sessions.login(user, pw + "-wrong", collection);
		}
		catch (SimpleRemoteException e)
		{
			System.out.println("Wrong password: " + util.getSimpleErrorString(null, e.getSimpleErrorCode()));
		}
		String loginToken = sessions.login(user, pw, collection);
		String token = sessions.loginToCollection(user, pw, collection, host, host, host);
		System.out.println("Logged in to " + collection);

		System.out.println(records.getRecordListTemplateXML(token, 1));

		String media = "<media linkField=\"Title\" url=\"" + new File(args[4]).toURI() + "\"/>";
		records.processRecordWithLinkedMedia(token, "<record><field type=\"Title\">Morning Light</field>"
			+ "<field type=\"Creator\">SDK Example</field><field type=\"Year\">2026</field></record>", media);
		records.processRecordList(token, "<recordList><record><field type=\"Title\">Evening Light</field>"
			+ "<field type=\"Creator\">SDK Example</field><field type=\"Medium\">Ink on paper</field></record></recordList>");
		try
		{
			records.processRecord(token, "<record><title>Not a field</title></record>");
		}
		catch (SimpleRemoteException e)
		{
			System.out.println("Rejected record: " + util.getSimpleErrorString(token, e.getSimpleErrorCode())
				+ ": " + e.getExtraMessage());
		}

		int commitID = records.commit(token);
		AddRecordsTransactionResult result = ((LocalRecordService)records).getCommitResult(token, commitID);
		while (result.getStatus() != TransactionResult.STATUS_DONE)
		{
			Thread.sleep(200);
		}
		System.out.println("Commit " + commitID + ": result " + result.getCommitResult() + " "
			+ result.getCommitFailureMessage() + ", records with failed media: " + result.getMediaFailedRecords().size());

		sessions.logout(token);
		sessions.logout(loginToken);
		System.out.println("Logged out");
		System.exit(0);
	}
}
