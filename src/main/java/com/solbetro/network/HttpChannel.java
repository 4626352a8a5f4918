package com.solbetro.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * A channel over one HTTP connection. `post` decides whether the worker writes a request body
 * before reading, or only reads.
 */
public final class HttpChannel extends MessageConnection
{
    HttpConnection connection = null;
    String  url = "";
    boolean post = false;
    boolean bodyQueued = false;

    /**
     * Instantiates the below object in the heap space.
     * Use nextMessage() to get the incoming message
     */
    public HttpChannel()
    {
        // gets called if this connection is used for 'read' methods.
        // i.e. nextMessage() is used.
    }


    /**
     * Instantiates the below object in the heap space.
     * Use nextMessage() to get the incoming message
     * @param post Set to true if the class is to post data
     */
    public HttpChannel(boolean post)
    {
        // gets called if this connection is to be used for 'write' methods.
        // i.e. send() is used.
        this.post = post;
    }


    /**
     * Closes the open connection
     */
    public final void closeStreams()
    {
        // The streams are closed before the connection that produced them.
        super.closeStreams();
        try
        {
            if (connection != null)
            {
                connection.close();
                connection = null;
            } // end if
        }
        catch (Exception e)
        {
        } // end try
    } // end method closeStreams()

    /**
     * Opens the method's InputStream or OutputStream depending on the method used to open the HTTP Connection. Use setRequestMethod() in open().
     */
    public final void openStreams()
    {
        try
        {
            // In post mode only the output stream is opened here. The input stream is opened later
            // in receive(), after the body has been written.
            if (post)
            {
                output = new DataOutputStream(connection.openOutputStream());
            } // end if
            else
            {
                input = new DataInputStream(connection.openInputStream());
            } // end else
        } // end try
        catch (Exception e)
        {
        } // end try catch
    }

    /**
     * Opens an HTTP Connection to this URL and starts the worker thread.
     * @param url The url to connect to
     * @param userAgent the User-Agent description is sent in the request header
     */
    public final void open(String url, String userAgent)
    {
        try
        {
            // The connection must exist before the worker starts, because openStreams() runs on
            // the worker thread and uses it.
            connection = (HttpConnection) Connector.open(url);
            this.url = url;
            if (post)
            {
                // The request method has to be set before any stream is opened on the connection.
                connection.setRequestMethod(HttpConnection.POST);
            } // end if
            connection.setRequestProperty("User-Agent", userAgent);
            // The worker starts last, so run() sees connection and url already set.
            super.startWorker();
        }
        catch (Exception e)
        {
        } // end try
    }

    /**
     * Writes a pending message when posting, then reads the response.
     */
    public final void receive()
    {
        // Each pass writes at most one queued message. The response stream is opened once a queued
        // body has been written, even one sent after open(); input then stays set, so later
        // passes only read.
        if (post)
        {
            bodyQueued |= !outbox.isEmpty();
            writeMessage();
            if (input == null && bodyQueued && outbox.isEmpty())
            {
                try
                {
                    input = new DataInputStream(connection.openInputStream());
                }
                catch (Exception e)
                {
                    System.out.println("[HTTP]Can't open the connection");
                }
            } // end if
        } // end if

        super.readMessage();
    }

    /**
     * Returns the URL of this object.
     */
    public final String getUrl()
    {
        return this.url;
    }

    /**
     * Returns the response code of the HTTP connection object, or -1 if it can't be read.
     */
    public final int getResponseCode()
    {
        // Also returns -1 when there is no connection or the call throws.
        int response = -1;
        try
        {
            response = this.connection.getResponseCode();
        } // end try
        catch (Exception e)
        {
        } // end try catch
        return response;
    }

}
