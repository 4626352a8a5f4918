package com.solbetro.network;

import java.util.Vector;

/**
 * A fixed table of requests fed into a single-channel RequestPool. Slot i holds the file name in
 * entries[i][0] and the body in entries[i][1].
 */
public final class RequestCache
{
    RequestPool pool;

    String[][]  entries;     // mein Speicherplatz
    boolean[]   done;        // ist der Eintrag fertig,
    int[]       timeouts;    // wie lange maximal warten?
    boolean[]   idle;        // ist der Eintrag frei

    Vector      pendingUrls     = new Vector();   // vor dem rausgehen...
    Vector      pendingAgents   = new Vector();
    Vector      pendingTimeouts = new Vector();

    public RequestCache(int count, int timeout, boolean tracked, String useragent)
    {
        // erstmal nur eins...
        pool = new RequestPool(1, timeout, useragent, tracked);
        // `count` sets the number of slots, and every slot starts idle with no timeout.
        entries  = new String[count][2];
        done     = new boolean[count];
        timeouts = new int[count];
        idle     = new boolean[count];  // beim starten sind alle free

        for (int i=0; i<idle.length; i++)
        {
            entries[i][0]  = null;
            entries[i][1]  = null;
            done[i]     = false;
            timeouts[i] = -1;
            idle[i]     = true;
        } // end for
    } // end constructor

    public final void deliver()
    {
        // Queued requests are first moved into idle slots, so each call also hands new work to the
        // pool.
        startRequests();

        // Only index 0 of the pool's results is examined, so results are matched one per call in
        // arrival order. The body is taken only once its name is there, and a result that can't
        // be delivered is dropped so that the next one can be.
        String url      = pool.takeResult(0);
        if (url==null)
            return;
        String content  = pool.takeText(0, "UTF-8");

        if (content.equals(""))
        {
            pool.removeResult(0);
            return;
        }


        try
        {
            // hat jemand gepfiffen?
            int idx = 0;
            // The loop has no bound. When no busy slot matches, the index runs past the array, the
            // exception ends the search, and the result is dropped.
            while (true)
            {
                if (!idle[idx])
                {
                    if (this.entries[idx][0].equals(url))
                    {
                        entries[idx][1]  = content;
                        done[idx]     = true;
                        pool.removeResult(0);
                        System.out.println("success to get the request " + url + ":" + content);
                        break;
                    } // end if
                } // end if
                idx++;
            } // end while
        }
        catch (Exception e)
        {
            // kein passender Eintrag: die Schleife endet am Ende des Arrays
            pool.removeResult(0);
        } // end try
    } // end method deliver()


    private void startRequests()
    {
        for (int i=0; i<idle.length; i++)
        {
            if (idle[i])
            {
                // hier wird gestartet, was zu tun ist...
                if (!this.pendingUrls.isEmpty())
                {
                    String  url     = (String) pendingUrls.firstElement();
                    String  useragent   = (String) pendingAgents.firstElement();
                    int     timeout = ((Integer) pendingTimeouts.firstElement()).intValue();

                    pendingUrls.removeElementAt(0);
                    pendingAgents.removeElementAt(0);
                    pendingTimeouts.removeElementAt(0);

                    // Only the file name is stored, so two URLs ending in the same name match the
                    // same slot.
                    entries[i][0]  = url.substring(url.lastIndexOf('/') + 1);
                    timeouts[i] = timeout;
                    idle[i]     = false;

                    // A tracked pool takes each URL with its agent, which it posts as the body; an
                    // untracked pool takes the URL alone.
                    if (pool.tracked)
                        pool.enqueue(url, useragent);
                    else
                        pool.enqueue(url);
                } // end if
            } // end if
        } // end for
    } // end method startRequests()

    /**
     * Scans the columns of row 0 only, and returns -1 when the needle is absent.
     */
    public final static int indexOf(String[][] haystack, String needle)
    {
        for (int i=0; i<haystack[0].length; i++)
        {
            if (haystack[0][i].equals(needle))
            {
                return i;
            } // end if
        } // end for
        return -1;
    } // end method indexOf(String[][], String)



    /**
     * Disposing the pool stops its worker before the local queues are dropped.
     */
    public final void dispose()
    {
        if (pool != null)
        {
            pool.dispose();
            pool = null;
        } // end if

        if (pendingUrls != null)
        {
            pendingUrls.removeAllElements();
            pendingUrls = null;
        } // end if
        if (pendingAgents != null)
        {
            pendingAgents.removeAllElements();
            pendingAgents = null;
        } // end if
        if (pendingTimeouts != null)
        {
            pendingTimeouts.removeAllElements();
            pendingTimeouts = null;
        } // end if

        entries     = null;
        done        = null;
        timeouts    = null;
        idle        = null;
    } // end method dispose()

} // end class RequestCache
