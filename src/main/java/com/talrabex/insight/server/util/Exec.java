package com.talrabex.insight.server.util;

import com.talrabex.insight.server.Debug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs one external process at a time and keeps its stdout, stderr and exit value in fields that
 * each exec call overwrites.
 */
public class Exec
{
    public String outputString =  "";
    public String errorString = "";

    protected int exitValue = -1;

    /**
     * Default constructor.
     */
    public Exec()
    {
        super();
    }


    /**
     * Gets the output string (text in STDOUT) from the exec'ed process.
     * This value is updated after exec().
     */
    public String getOutputString()
    {
        return outputString;
    }


    /**
     * Gets the error string (text in STDERR) from the exec'ed process.
     * This value is updated after exec().
     */
    public String getErrorString()
    {
        return errorString;
    }


    /**
     * Execute a command.
     *
     * @param command The command to execute, passed as a single array element.
     * @return True only if successful.
     */
    public boolean exec(String command)
    {
        // The whole string becomes the program name, and it is not split on spaces. "ls -l" would
        // look for a program named "ls -l".
        String[] commandArray = { command };
        return exec(commandArray);
    }


    /**
     * Execute a command.
     *
     * @param commandArray The command to execute. Each element in the array
     *                     consists of a command word, flag, etc.
     * @return True only if successful.
     */
    public boolean exec(String[] commandArray)
    {
        // Reset here so that an exception before the process ends makes the call return false.
        exitValue = -1;
        try
        {
            Runtime rt = Runtime.getRuntime();
            Process child = rt.exec(commandArray);

            // Both pipes are drained on their own threads. Otherwise the child can block once one
            // pipe's buffer fills while we wait on it or on the other pipe.
            ReadStream outStream = new ReadStream(child.getInputStream());
            ReadStream errStream = new ReadStream(child.getErrorStream());

            Thread outThread = new Thread(outStream);
            Thread errThread = new Thread(errStream);

            outThread.start();
            errThread.start();

            // Both readers must finish before their results are read, or the output could be cut
            // short.
            outThread.join();
            errThread.join();

            // A stream that printed nothing leaves its result null, not "".
            outputString = outStream.getResult();
            errorString = errStream.getResult();

            int returnValue = child.waitFor();
            exitValue = child.exitValue();

            debugOut("return value: " + returnValue);
            debugOut("exit value: " + exitValue);
        }
        catch(InterruptedException ie)
        {
            errorString = ie.getMessage();
        }
        catch(Exception ex)
        {
            errorString = ex.getMessage();
        }

        // Success means exit code 0 and stderr that is empty (null) or starts with "Warning:".
        // Exit 0 with "Warning: x\n" is true, and exit 0 with "error\n" is false. After an
        // exception, errorString holds its message.
        return( exitValue == 0 && (errorString == null || errorString.startsWith("Warning:")) );
    }


    protected void debugOut(String msg)
    {
        Debug.debugOut("Exec: "+ msg);
    }


    /**
     * Reads an InputStream into a string.
     */
    class ReadStream implements Runnable
    {
        protected InputStream is = null;
        protected String result = null;


        public ReadStream(InputStream inputStream)
        {
            this.is = inputStream;
        }


        /**
         * Reads the instance's InputStream line by line into the result string.
         */
        public void run()
        {
            if(is == null)
                return;

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            String line = null;

            try
            {
                while( (line = br.readLine()) != null)
                {
                    // Every line, including the last, ends with "\n". The result stays null until
                    // the first line arrives.
                    result = (result == null)?
                            line + "\n" : result + line + "\n";
                    debugOut("readStream(InputStream): " + line);
                }
            }
            catch(Exception ex)
            {
                // A read failure replaces everything collected so far with the exception message.
                result = ex.getMessage();
            }
            finally
            {
                try
                {
                    if(br != null)
                        br.close();
                    if(isr != null)
                        isr.close();
                    if(is != null)
                        is.close();
                }
                catch(Exception ex)
                {
                    result += ex.getMessage();
                }
            }
        }


        public String getResult()
        {
            return result;
        }
    }
}
