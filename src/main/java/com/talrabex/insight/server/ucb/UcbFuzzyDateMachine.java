/*
 * Converts fuzzy date text into a FuzzyDateJulianRange through the FuzzyDateMachine parser,
 * returning null when the text is null, cannot be parsed, or makes the parser throw. Failures go
 * to the Debug log, and unparsed text is also appended to a text file once setFZDebugFilename has
 * given it a name. The file name and write counter are static and shared by all callers.
 */
package com.talrabex.insight.server.ucb;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import edu.berkeley.mip.FuzzyDateMachine.FuzzyDate;
import edu.berkeley.mip.FuzzyDateMachine.FuzzyDateMachine;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UcbFuzzyDateMachine
{

    public static final String COMPONENT_CODE = "Fuzzy Date";
    protected static final SimpleDateFormat DEBUG_DATE_FORMAT = new SimpleDateFormat("HH:mm:ss");
    protected static final String DEFAULT_FZ_DEBUG_FILE = null;
    public static final long EXCESSIVE_FILE_SIZE = 2000000;
    protected static String fzDebugFilename = DEFAULT_FZ_DEBUG_FILE;
    /**
     * Counts records written to the debug file; the size check runs only when it is a multiple of
     * 500.
     */
    protected static long dateNumber = 0;

    public UcbFuzzyDateMachine()
    {
    }

    public static void debugOut(String message)
    {
        debugOut(message, 3);
    }

    public static void debugOut(String message, int priority)
    {
        Debug.debugOut("UcbFuzzyDateMachine: " + message, priority);
    }

    public static void setFZDebugFilename(String filename)
    {
        fzDebugFilename = filename;
    }

    public static void fzDebugFile(String message)
    {
        if(fzDebugFilename != null)
        {
            try
            {
                if(dateNumber % 500L == 0L)
                {
                    File file = new File(fzDebugFilename);
                    // With the counter at 0, 500, 1000 and so on, a file above 2000000 bytes is
                    // deleted, so the record below starts a new file.
                    if(file.exists() && file.length() > 2000000L)
                        file.delete();
                }
                Date date = new Date();
                String logRecord = DEBUG_DATE_FORMAT.format(date) + " " + "Fuzzy Date" + ": " + message;
                // Opened in append mode and closed for each message, so no handle is kept between
                // calls.
                FileWriter fileOut = new FileWriter(fzDebugFilename, true);
                fileOut.write(logRecord + "\r\n");
                fileOut.flush();
                fileOut.close();
                // An IOException skips this increment and is otherwise ignored.
                dateNumber++;
            }
            catch(IOException ex) { }
        }
    }

    public static FuzzyDateJulianRange getFuzzyDateJulianRange(String fuzzyDateText)
    {
        FuzzyDateJulianRange ret = null;

        try
        {
			if (fuzzyDateText != null)
			{
			    FuzzyDate date = FuzzyDateMachine.getFuzzyDate(fuzzyDateText);

			    if (date != null)
			        ret = new FuzzyDateJulianRange(date.getStartJulian(), date.getEndJulian());
			    else
				{
					String msg = "Fuzzy date julian range could not be calculated for "+fuzzyDateText+".";
			        debugOut(msg);
					fzDebugFile(msg);
				}
			}
        }
		catch(Exception ex)
		{
			debugOut("Exception in getFuzzyDateJulianRange():\n"
					+ InsightUtilities.convertStackTraceToString(ex));

			ret = null;
		}
        catch(Error er)
        {
			// Errors raised by the parser are caught too, so the caller gets null rather than a
			// thrown Error.
			debugOut("Error in getFuzzyDateJulianRange():\n"
					+ InsightUtilities.convertStackTraceToString(er));

			ret = null;
        }


        return ret;
    }

}
