package com.solbetro.network;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A worker that runs up to `count` HTTP channels at once. URLs wait in pendingUrls. Finished
 * requests appear as parallel entries in results (file names) and bodies (bytes), each body
 * before its name, so a caller that finds a name finds its body; the caller is responsible for
 * removing them.
 */
public final class RequestPool  extends com.solbetro.Worker
{
    HttpChannel[] channels;
    /**
     * A slot is 0 when free and 1 when busy.
     */
    byte[]        states;       // Status: 0 = frei, 1 = belegt
    long[]        timers;       // timers, *ticksPerSecond
    int[]         retries;      // Anzahl der Zeitüberschreitungen
    int           maxRetries = 2; // wie oft wird noch probiert?
    int           timeout;      // gesamte Zeit zum Request

    Vector pendingUrls    = new Vector(); // vor dem rausgehen...
    Vector pendingAgents  = new Vector();
    Vector results        = new Vector(); // bringe selbst dafür auf, dass die Daten gelöscht werden!
    Vector bodies         = new Vector(); // gleiches ...

    String userAgent = "";
    boolean tracked = false;
    Hashtable agentByUrl = new Hashtable();

    private RequestPool(int count, int timeout, boolean track)
    {
        super(5);

        tracked = track;
        channels = new HttpChannel[count];

        states   = new byte[count];
        timers   = new long[count];
        retries  = new int[count];

        for (int i=0; i<count; i++)
        {
            states[i]   = 0;
            timers[i]   = -1l;
            retries[i]  =  0;
        } // end for

        // The timeout is given in seconds and converted to ticks. Each slot timer drops by one per
        // step.
        this.timeout = timeout * ticksPerSecond;

        // The worker starts from the constructor, so the two-argument constructor sets userAgent
        // after the thread may already be running.
        startWorker();
    }

    public RequestPool(int count, int timeout, String agent, boolean track)
    {
        this(count, timeout, track);
        userAgent = agent;
    }

    public final void run()
    {
        while (running)
        {
            step();

            try
            {
                Thread.sleep(delay);
            } // end try
            catch (Exception e)
            {
                break;
            } // end try catch
        } // end while

        reset();
        super.dispose();
    } // end method run()

    private void step()
    {
        // Slots are started first, then collected, then ticked. A slot freed during collection is
        // refilled only on the next step.
        this.startSlots();

        this.collectResponses();
        this.tickTimers();
    }


    private void startSlots()
    {
        // gibt es neue, freie Slots?
        for (int i=0; i<channels.length; i++)
        {
            if (this.states[i] == 0)
            {
                if (!this.pendingUrls.isEmpty())
                {
                    states[i] = 1;
                    channels[i] = new HttpChannel(tracked);

                    if (tracked)
                    {
                        // In tracked mode the agent string is sent as the POST body. It is
                        // remembered per URL so a retry can queue it again.
                        this.agentByUrl.put(this.pendingUrls.firstElement(), this.pendingAgents.firstElement());
                        channels[i].send((String) this.pendingAgents.firstElement());
                        this.pendingAgents.removeElementAt(0);
                    } // end if

                    // The pool-wide user agent goes into the request header.
                    channels[i].open((String) this.pendingUrls.firstElement(), this.userAgent);

                    pendingUrls.removeElementAt(0);
                    timers[i] = timeout;    // Timeout setzen...
                } // end if
            } // end if
        } // end for

    } // end method startSlots()

    private void collectResponses()
    {
        byte[] input = null;

        for (int i=0; i<channels.length; i++)
        {
            // auf Antworten prüfen
            if (states[i] == 1)
            {
                input = channels[i].nextMessage();

                if (input != null)
                {
                    // A 500 is reported with the body "E SIE". A 200 reports the received data.
                    // Any other code ends the whole pass, with the slot still busy and the message
                    // already taken.
                    if (channels[i].getResponseCode() == 500)
                    {
                        /*
                         * Serverfehler (500) melden
                         */
                        String error = "E SIE";
                        bodies.addElement(error.getBytes());
                        results.addElement(fileName(channels[i].getUrl()));
                    }
                    else if (channels[i].getResponseCode() == 200)
                    {
                        bodies.addElement(input);
                        results.addElement(fileName(channels[i].getUrl()));
                    } // end else
                    else
                    {
                        return;
                    } // end else

                    if (this.tracked)
                    {
                        // Aufräumen der Zuordnung
                        this.agentByUrl.remove(channels[i].getUrl());
                    } // end if

                    // The channel is dropped and the slot returns to free with its timer and retry
                    // count cleared.
                    channels[i].stopWorker();
                    channels[i].clearQueues();
                    channels[i].dispose();
                    channels[i] = null;

                    states[i] = 0;
                    timers[i] = -1l;
                    retries[i] = 0;
                } // end if
            } // end if
        } // end for
    } // end method collectResponses()

    private void tickTimers()
    {
        for (int i=0; i<channels.length; i++)
        {
            if (states[i] == 1)
            {
                /*
                 * Zähle alle Timer herunter
                 */
                if (timers[i] >= 0l)
                {
                    // A timer at 0 triggers retry(). A timer of -1 marks a slot with no running
                    // timer.
                    if (timers[i] == 0l)
                    {
                        retry(i);
                    } // end if
                    else
                    {
                        --timers[i];
                    } // end else
                } // end if
            } // end if
        } // end for
    } // end method tickTimers()

    private void retry(int i)
    {
        ++retries[i];

        // Past maxRetries the timeout is reported as "E RTO" and the slot is freed. Otherwise the
        // URL is queued again at the end of pendingUrls, and the slot keeps its count.
        if (this.retries[i] > this.maxRetries)
        {
            /*
             * Zeitüberschreitung melden
             */
            String error = "E RTO";
            bodies.addElement(error.getBytes());
            results.addElement(fileName(channels[i].getUrl()));

            channels[i].stopWorker();
            channels[i].clearQueues();
            channels[i].dispose();
            channels[i] = null;

            states[i] = 0;
            timers[i] = -1l;
            retries[i] = 0;

            return;
        } // end if

        if (this.tracked)
        {
            // A tracked request is queued again with the agent stored for its URL.
            enqueue(channels[i].getUrl(), (String) this.agentByUrl.get(channels[i].getUrl()));
        } // end if
        else
        {
            enqueue(channels[i].getUrl());
        } // end else

        channels[i].stopWorker();
        channels[i].clearQueues();
        channels[i].dispose();
        channels[i] = null;

        states[i] = 0;
        timers[i] = -1l;

        System.gc();
    } // end method retry()

    private final static String fileName(String path)
    {
        return path.substring(path.lastIndexOf('/') + 1);
    } // end method fileName()

    public final void enqueue(String url)
    {
        this.pendingUrls.addElement(url);
    } // end method enqueue()

    public final void enqueue(String url, String agent)
    {
        // An untracked pool ignores this overload entirely.
        if (this.tracked)
        {
            this.pendingUrls.addElement(url);
            this.pendingAgents.addElement(agent);
        } // end if
    } // end method enqueue()

    public final String takeResult(int index)
    {
        String name = null;

        if (!this.results.isEmpty())
        {
            name = (String) this.results.elementAt(index);
            // An empty string is left in place, so indices stay aligned with bodies until
            // removeResult() is called.
            this.results.setElementAt("", index);
        } // end if

        return name;
   } // end method takeResult()

    public final String takeText(int index, String enc)
    {
        String res    = "";
        // A single zero byte replaces the body, so the bytes are released while the indices are
        // kept.
        byte[] swap   = {(byte) 0};

        try
        {
            if (!this.bodies.isEmpty())
            {
                byte[] buf = (byte[]) this.bodies.elementAt(index);
                // Returns "" when there are no bodies. If decoding throws, the body is already
                // replaced and null is returned.
                this.bodies.setElementAt(swap, index);
                res = null;

                res = new String(buf, enc);
            } // end if
        }
        catch (Exception e)
        {
        } // end try catch

        return res;
    } // end method takeText()

    public final void removeResult(int index)
    {
        if (!this.results.isEmpty())
        {
            this.results.removeElementAt(index);
        } // end if
        if (!this.bodies.isEmpty())
        {
            this.bodies.removeElementAt(index);
        } // end if
    } // end method removeResult(int)

    private void reset()
    {
        // Null timers mean dispose() has already run, so there is nothing to reset.
        if (timers != null)
        {
            if (pendingUrls != null)
            {
                pendingUrls.removeAllElements();
            } // end if

            for (int i=0; i<channels.length; i++)
            {
                states[i] = 0;
                timers[i] = -1l;
                if (channels[i] != null)
                {
                    channels[i].stopWorker();
                    channels[i].clearQueues();
                    channels[i].dispose();
                    channels[i] = null;
                } // end if
            } // end for
        } // end if
    } // end method reset()


    public final void dispose()
    {
        // The worker is asked to stop first, so its final reset() and the clearing below act on a
        // pool that is no longer stepping.
        stopWorker();  // bitte BEENDEN

        if (channels != null)
        {
            for (int i=0; i<channels.length; i++)
            {
                if (channels[i] != null)
                {
                    channels[i].dispose();
                    channels[i] = null;
                } // end if
            } // end for
            channels = null;
        } // end if

        if (pendingUrls != null)
        {
            pendingUrls.removeAllElements();
            pendingUrls = null;
        } // end if


        if (results != null)
        {
            results.removeAllElements();
            results = null;
        } // end if
        if (bodies != null)
        {
            bodies.removeAllElements();
            bodies = null;
        } // end if

        states   = null;
        timers   = null;
    } // end method dispose()

} // end class RequestPool
