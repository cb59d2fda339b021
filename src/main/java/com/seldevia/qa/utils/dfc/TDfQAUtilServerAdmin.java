package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.qa.utils.TDfQAUtilsException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Has methods for starting/stoping Docbase Server and Docbroker.
 *
 */
public class TDfQAUtilServerAdmin {

    public static final String SERVICETYPE_DOCBASE = "Docbase";

    public static final String SERVICETYPE_DOCBROKER = "Docbroker";

    public static final String ACTION_START = "start";

    public static final String ACTION_SHUTDOWN = "shutdown";

    public static final String ACTION_LAUNCH = "launch";

    public static final String ACTION_STOP = "stop";

    /**
     * Number of connection attempts startRepositoryServer makes after starting the server.
     */
    public static final int CONNECT_ATTEMPTS = 10;

    /**
     * Validates the service type and action, then runs the platform command and waits for it. On
     * Windows it runs "net stop" or "net start" on the service named "Documentum <type> service
     * <name>", mapping shutdown to stop and launch to start, e.g. net stop "Documentum Docbase
     * service db01". Elsewhere it runs the dm_<action>_<name> script under <dctmDir>/dba, e.g. sh
     * -c <dctmDir>/dba/dm_start_db01.
     */
    private static void adminServer(final String serviceType, final String serverName, final String dctmDir,
                                    final String action)
    throws TDfQAUtilsException {
        Process proc = null;
        String cmd = null;
        try {
            if ( !(TDfQAUtilServerAdmin.SERVICETYPE_DOCBASE.equals( serviceType ) ||
                   TDfQAUtilServerAdmin.SERVICETYPE_DOCBROKER.equals( serviceType )) ) {
                throw new TDfQAUtilsException( "Invalid service type: " + serviceType );
            }
            if ( !(TDfQAUtilServerAdmin.ACTION_START.equals( action ) ||
                   TDfQAUtilServerAdmin.ACTION_SHUTDOWN.equals( action ) ||
                   TDfQAUtilServerAdmin.ACTION_LAUNCH.equals( action ) ||
                   TDfQAUtilServerAdmin.ACTION_STOP.equals( action )) ) {
                throw new TDfQAUtilsException( "Invalid action: " + action );
            }
            if ( TDfQAUtilMisc.isWindows() ) {
                String startOrStop = null;
                if ( TDfQAUtilServerAdmin.ACTION_SHUTDOWN.equals( action ) ) {
                    startOrStop = TDfQAUtilServerAdmin.ACTION_STOP;
                } else if ( TDfQAUtilServerAdmin.ACTION_LAUNCH.equals( action ) ) {
                    startOrStop = TDfQAUtilServerAdmin.ACTION_START;
                } else {
                    startOrStop = action;
                }
                cmd = "net " + startOrStop + " \"Documentum " + serviceType + " service " + serverName + "\"";
                proc = Runtime.getRuntime().exec( cmd );
            } else {
                cmd = "sh -c " + dctmDir + File.separator + "dba" + File.separator + "dm_" + action + "_" +
                      serverName;
                proc = Runtime.getRuntime().exec( cmd );
            }
            // The child's input is closed and its output is drained on a thread of its own, so no
            // full pipe can block it. Standard error is read until it ends, then the process is
            // waited for; its lines are joined with no separator.
            proc.getOutputStream().close();
            final InputStream stdout = proc.getInputStream();
            final Thread drain = new Thread() {
                public void run() {
                    try {
                        while (stdout.read() != -1) {
                        }
                        stdout.close();
                    } catch (final IOException e) {
                        // the process has ended its output
                    }
                }
            };
            drain.setDaemon( true );
            drain.start();
            //Get any error message
            final InputStream stderr = proc.getErrorStream();
            final InputStreamReader isr = new InputStreamReader( stderr );
            final BufferedReader br = new BufferedReader( isr );
            final StringBuffer msg = new StringBuffer( "" );
            String line = null;
            while ((line = br.readLine()) != null) {
                msg.append( line );
            }
            stderr.close();
            isr.close();
            br.close();
            proc.waitFor();
            //Get exit value
            if ( proc.exitValue() != 0 ) {
                throw new TDfQAUtilsException( "Failed to " + action + " server: " + msg );
            }
        } catch (final Exception e) {
            throw new TDfQAUtilsException( "Failed executing command '" + cmd + "':", e );
        }
    }

    /**
     * Starts Docbase Server and waits until a connection to it succeeds.
     *
     * @param docbaseName docbase name ( repository) to be connected to
     * @param serverName server name lke 'db01'...
     * @param user connecting user name
     * @param password connecting user password
     * @param dctmDir dctm installation directory
     * @throws TDfQAUtilsException component exception
     */
    public static void startRepositoryServer(final String docbaseName, final String serverName, final String user,
                                             final String password, final String dctmDir)
    throws TDfQAUtilsException {
        //Start the server
        adminServer( TDfQAUtilServerAdmin.SERVICETYPE_DOCBASE, serverName, dctmDir, TDfQAUtilServerAdmin.ACTION_START );
        //Retry connecting until the server accepts connections
        int tryCount = 0;
        IDfSession session = null;
        // Waits 20 s before each connect attempt and gives up after CONNECT_ATTEMPTS (10)
        // failures, so about 200 s of waiting at most. The session only probes that the server
        // accepts connections and is disconnected at once.
        while (true) {
            try {
                Thread.sleep( 20000 ); // Wait 20s before trying to reconnect after delay
                tryCount++;
                session = TDfQAUtilConnection.connectUnmanaged( docbaseName, user, password, null/*domain*/ );
            } catch (final InterruptedException ie) {
                Thread.currentThread().interrupt();
                throw new TDfQAUtilsException( "Interrupted while waiting for docbase server (" + docbaseName + ") to start" );
            } catch (final Exception de) {
                // If we've tried enough times then throw and exception
                if ( tryCount == CONNECT_ATTEMPTS ) {
                    throw new TDfQAUtilsException( "Failed to start docbase server after trying (" + tryCount +
                                               ") times to connect to it with the following error: [" +
                                               de.getMessage() + "]" );
                }
                // Otherwise just loop around and try again.
                continue;
            }
            //Disconnect the session
            try {
                session.disconnect();
            } catch (final Exception de) {
                throw new TDfQAUtilsException( "Failed to disconnect from docbase server on docbase(" + docbaseName +
                                               ") with the following error: [" + de.getMessage() + "]" );
            }
            break; // If we get here, everything worked
        }
    }

    /**
     * Stops Docbase Server
     *
     * @param serverName server name lke 'db01'....
     * @param dctmDir dctm installation directory
     * @throws TDfQAUtilsException if the command fails
     */
    public static void stopRepositoryServer(final String serverName, final String dctmDir)
    throws TDfQAUtilsException {
        // Shutdown runs "net stop" on Windows and the dm_shutdown_<serverName> script elsewhere.
        adminServer( TDfQAUtilServerAdmin.SERVICETYPE_DOCBASE, serverName, dctmDir,
                     TDfQAUtilServerAdmin.ACTION_SHUTDOWN );
    }

    /**
     * Starts Docbroker
     *
     * @param docbrokerName doc broker name like 'broker'
     * @param dctmDir dctm installation directory
     * @throws TDfQAUtilsException if the command fails
     */
    public static void startDocbroker(final String docbrokerName, final String dctmDir)
    throws TDfQAUtilsException {
        // Launch runs "net start" on Windows and the dm_launch_<docbrokerName> script elsewhere.
        adminServer( TDfQAUtilServerAdmin.SERVICETYPE_DOCBROKER, docbrokerName, dctmDir,
                     TDfQAUtilServerAdmin.ACTION_LAUNCH );
    }

    /**
     * Stops Docbroker
     *
     * @param docbrokerName doc broker name like 'broker'
     * @param dctmDir dctm installation directory
     * @throws TDfQAUtilsException if the command fails
     */
    public static void stopDocbroker(final String docbrokerName, final String dctmDir)
    throws TDfQAUtilsException {
        adminServer( TDfQAUtilServerAdmin.SERVICETYPE_DOCBROKER, docbrokerName, dctmDir,
                     TDfQAUtilServerAdmin.ACTION_STOP );
    }

}
