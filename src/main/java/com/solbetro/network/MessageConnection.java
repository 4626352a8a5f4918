package com.solbetro.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * A worker base that reads incoming messages into inbox and writes queued messages from outbox.
 * When `framed` is set, each message carries a 4-byte big-endian length prefix.
 */
public abstract class MessageConnection extends com.solbetro.Worker
{
    DataInputStream     input;
    DataOutputStream    output;
    Vector              inbox  = new Vector();
    Vector              outbox = new Vector();
    // die jeweiligen Nachrichten...
    
    boolean             framed = false;

    public MessageConnection()
    {
        super(5);
    } // end constructor()

    public void run()
    {
        // Streams are opened on the worker thread before the first receive, and closed after the
        // loop ends, including after an interrupt.
        openStreams();

        while (running)
        {
            receive();

            try
            {
                Thread.sleep(this.delay);
            } // end try
            catch (Exception e)
            {
                // An interrupted sleep ends the loop, but the streams are still closed below.
                break;
            } // end try catch
        } // end while

        closeStreams();
        super.dispose();
    } // end method run()

    public void receive()
    {
        readMessage();
    } // end method receive()

    public abstract void openStreams();

    public void closeStreams()
    {
        try
        {
            if (input != null)
            {
                input.close();
                input = null;
            } // end if
            if (output != null)
            {
                output.close();
                output = null;
            } // end if
        }
        catch (Exception e)
        {
            System.out.println("[CONN]Can't close the connect");
        } // end try catch
    }

    protected final void readMessage()
    {
        // wir lesen solange die Daten...
        try
        {
            byte[] temp    = new byte[1024];
            int    len    = 0;
            // The first read blocks. A result of -1 means end of stream, and nothing is queued.
            int    c        = this.input.read();
            int    frameLength = -1;

            if (c == -1)
                return;

            if (framed)
            {
                int b1 = input.read();
                int b2 = input.read();
                int b3 = input.read();

                if ((b1 | b2 | b3) < 0)
                    return;

                // The length is big-endian. For example, bytes 0,0,1,4 give 260.
                frameLength = (c << 24) | (b1 << 16) | (b2 << 8) | b3;

                // A set top bit gives a negative length, and that frame is dropped.
                if (frameLength < 0)
                    return;

                // der Puffer wächst erst mit den tatsächlich gelesenen Daten
                temp = new byte[Math.min(frameLength, temp.length)];

                // An empty frame is a whole message; the next byte already belongs to the next
                // frame.
                if (frameLength == 0)
                {
                    inbox.addElement(temp);
                    return;
                } // end if

                // The first payload byte is read here, so the loop below starts the same way as in
                // the unframed case.
                c = this.input.read();
            } // end if

            while (running)
            {
                if (c == -1)
                {
                    if (len != 0)
                    {
                        /*
                         * gib' das Ding an die Außenwelt weiter
                         */
                        byte[] message = new byte[len];
                        System.arraycopy(temp, 0, message, 0, len);
                        this.inbox.addElement(message);
                   } // end if

                    return;
                } // end if

                temp[len] = (byte) c;
                ++len;

                // A full buffer doubles: 1024, then 2048, and so on. When framed, growth is capped
                // at frameLength, so a full buffer of exactly that size is the whole frame.
                if (len == temp.length)
                {
                    if (framed && temp.length == frameLength)
                    {
                        inbox.addElement(temp);
                        return;
                    } // end if
                    // verdoppel' die Größe des Ganzen...
                    int newSize = temp.length * 2;
                    if (framed)
                    {
                        newSize = Math.min(newSize, frameLength);
                    } // end if
                    byte[] swap = new byte[newSize];
                    System.arraycopy(temp, 0, swap, 0, temp.length);
                    temp = swap;
                } // end if
                c = input.read();
            } // end while
        }
        catch (Exception e)
        {
            System.out.println("[CONN]can't read the message");
        } // end try
    } // end method readMessage()

    public final void writeMessage()
    {
        if (!outbox.isEmpty())
        {
            try
            {
                byte[] message = ((byte[]) this.outbox.firstElement());
                this.output.write(message, 0, message.length);
                this.output.flush();
                // The message is removed only after a successful write and flush. A failed write
                // leaves it queued for the next pass.
                outbox.removeElementAt(0);
                System.out.println("[CONN]write.......");
            }
            catch (Exception e)
            {
                System.out.println("[CONN]can't write the message " + e);
            } // end try
        } // end if
    }

    public final byte[] nextMessage()
    {
        // hat jemand schon was im Eingang liegen?
        byte[] message = null;

        // Returns null when nothing has arrived. Messages come out in arrival order.
        if (!inbox.isEmpty())
        {
            message = ((byte[]) inbox.firstElement());
            inbox.removeElementAt(0);
        } // end if

        return message;
    }

    public final void send(String message)
    {
        // getBytes() uses the platform default encoding.
        this.send(message.getBytes());
    }

    public final void send(byte[] message)
    {
        if (framed)
        {
            // frame generieren...
            byte[] pframe = new byte[4 + message.length];

            // Writes the length big-endian, the same form readMessage parses. For example, 260
            // becomes 0,0,1,4.
            pframe[0] = (byte) ((message.length & 0xFf000000) >> 24);
            pframe[1] = (byte) ((message.length & 0x00Ff0000) >> 16);
            pframe[2] = (byte) ((message.length & 0x0000Ff00) >> 8);
            pframe[3] = (byte) (message.length & 0x000000Ff);

            System.arraycopy(message, 0, pframe, 4, message.length);

            outbox.addElement(pframe);
            return;
        }
        outbox.addElement(message);
    } // end method send()


    public final void clearQueues()
    {
        if (inbox != null)
            inbox.removeAllElements();
        if (outbox != null)
            outbox.removeAllElements();
    } // end method clearQueues()

    public final void dispose()
    {
        // The worker is stopped before the queues are dropped. After this call, send() and
        // nextMessage() would hit null vectors.
        super.stopWorker();

        if (inbox != null)
        {
            this.inbox.removeAllElements();
            this.inbox = null;
        } // end if

        if (outbox != null)
        {
            this.outbox.removeAllElements();
            this.outbox = null;
        } // end if
    }

} // end abstract class MessageConnection
