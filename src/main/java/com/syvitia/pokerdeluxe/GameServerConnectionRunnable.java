/*
 * A per-connection socket worker driven by a volatile state field. connectToServer records the
 * host, port and first message and sets REQUEST_CONNECT_TO_SERVER. run() on the worker thread then
 * opens the socket, sends that message, and loops reading length-prefixed frames into MessageMgr.
 * Connect failures, bad headers and read exceptions are posted through MessageMgr as a
 * MsgLocalConnectionResult with code 1 and the last error text. Other threads write straight to
 * the socket via sendMessage, and shutdown() makes run() disconnect and end in THREAD_SHUTDOWNED.
 */
package com.syvitia.pokerdeluxe;

import com.syvitia.pokerdeluxe.msg.MessageMgr;
import com.syvitia.pokerdeluxe.msg.MsgBase;
import com.syvitia.pokerdeluxe.msg.RawDataInputStream;
import com.syvitia.pokerdeluxe.msg.local.MsgLocalConnectionResult;
import com.syvitia.pokerdeluxe.util.DebugUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Runs one connection on its own thread: connects, sends the queued first message, then reads
 * framed messages until shutdown is requested, connecting fails or a read fails.
 */
public class GameServerConnectionRunnable implements Runnable {
	public enum ConnectionState {
		UNKNOWN,
		THREAD_STARTED,
		REQUEST_CONNECT_TO_SERVER,
		CONNECTING_TO_SERVER,
		CONNECT_TO_SERVER_FAILED,
		CONNECT_TO_SERVER_OK,
		REQUEST_SHUTDOWN_THREAD,
		THREAD_SHUTDOWNED
	}
	
	private Socket socket = null;
	private String strURL = null;
	private int nPort = 0;
	private MsgBase msgSend = null;
	/**
	 * Volatile because run() polls it on the worker thread while shutdown() and connectToServer()
	 * write it from other threads.
	 */
	private volatile ConnectionState state = ConnectionState.UNKNOWN;
	/**
	 * The last error text, carried in failure messages; it starts as the literal string "null".
	 */
	private String errorMessage = "null";

	/**
	 * Socket.isConnected stays true after close on a socket that once connected, so this result
	 * depends on disconnect() setting socket to null.
	 */
	public boolean isConnected() {
		return (socket != null && socket.isConnected());
	}

	public void disconnect() {
		if(socket != null) {
			try {
				DebugUtil.debug("disconnect from server %s:%d OK", strURL, nPort);
				socket.close();
			} catch (Exception e) {
				DebugUtil.error(e.getMessage());
				errorMessage = e.getMessage();
				e.printStackTrace();
			}
			socket = null;
		}
	}
	
	/**
	 * run() does nothing until this sets REQUEST_CONNECT_TO_SERVER; GameServerConnection calls it
	 * before starting the thread.
	 */
	public void connectToServer(String strURL, int nPort, MsgBase msgToBeSend) {
		this.strURL = strURL;
		this.nPort = nPort;
		this.msgSend = msgToBeSend;
		this.state = ConnectionState.REQUEST_CONNECT_TO_SERVER;
	}

	/**
	 * Called from other threads and by run() for the first message. The whole frame from toBytes
	 * is written at once. Returns false when there is no connected socket or the write fails.
	 */
	public boolean sendMessage(MsgBase msg) {
		boolean ok = false;
		// A local copy, since the network thread may set socket to null meanwhile.
		Socket current = socket;
		try {
			if(current != null && current.isConnected()) {
				OutputStream os = current.getOutputStream();
				os.write(msg.toBytes());
				os.flush();

				// heartbeat requests are not logged
				if(msg.getType() != 1076) {
					DebugUtil.debug("send Message %d %s OK", msg.getType(), msg.getClass().getSimpleName());
				}
				ok = true;
			}
		}
		catch (IOException e) {
			DebugUtil.debug(e.getMessage());
			errorMessage = e.getMessage();
			e.printStackTrace();
		}catch (OutOfMemoryError e){
			errorMessage = "OutofMemoryError!";
		}
		return ok;
	}
	
	/**
	 * Synchronized with advance() so a state change that is in progress cannot overwrite the
	 * shutdown request. shutdownInput makes a blocked read return -1, so readDataBlocks returns
	 * false and run() leaves its loop.
	 */
	public synchronized void shutdown() {
		state = ConnectionState.REQUEST_SHUTDOWN_THREAD;
		try {
			if(socket != null) {
				socket.shutdownInput();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		errorMessage = "shutdown by user";
	}
	
	public boolean isShutdown() {
		return (state == ConnectionState.THREAD_SHUTDOWNED);
	}
	
	private boolean internalConnectToServer() {
		boolean ok = false;
		if(isConnected()) {
			disconnect();
		}
		try {
			socket = new Socket(strURL, nPort);
			if(!socket.isConnected()) {
				DebugUtil.error("connect to server failed %s:%d", strURL, nPort);
				MsgLocalConnectionResult cf = new MsgLocalConnectionResult((short)1, errorMessage);
				MessageMgr.getInstance().sendLocalMessage(cf);
			}
			else {
				// A timeout of 0 means reads block with no limit, so the receive loop waits until
				// data arrives, the stream ends or shutdown() is called.
				socket.setSoTimeout(0);
				DebugUtil.debug("connect to server %s:%d OK", strURL, nPort);
				ok = true;
			}
		} catch (UnknownHostException e) {
			DebugUtil.debug(e.getMessage());
			errorMessage = e.getMessage();

			e.printStackTrace();

			MsgLocalConnectionResult cf = new MsgLocalConnectionResult((short)1, errorMessage);
			MessageMgr.getInstance().sendLocalMessage(cf);
		} catch (IOException e) {
			DebugUtil.debug(e.getMessage());
			errorMessage = e.getMessage();

			e.printStackTrace();

			MsgLocalConnectionResult cf = new MsgLocalConnectionResult((short)1, errorMessage);
			MessageMgr.getInstance().sendLocalMessage(cf);
		}
		return ok;
	}
	
	/**
	 * Reads one framed message and hands it to MessageMgr. Returns false on end of stream, bad
	 * header or error, which ends run(); returns true without reading when not connected.
	 */
	private boolean internalReceiveMessage() {
		boolean ok = true;

		if(isConnected()) {
			try {
				InputStream is = socket.getInputStream();

				// header: message length followed by message type
				byte[] header = new byte[4];
				if(!readDataBlocks(header, 0, header.length, is)) {
					ok = false;
				}
				else {
					RawDataInputStream ris = new RawDataInputStream(header);
					short nLen = ris.readShort();
					short nType = ris.readShort();
					// heartbeat responses are not logged
					if(nType != 1077) {
						DebugUtil.debug("Receieve Msg %d OK", nType);
					}

					// A length below 4 cannot cover the header. Because nLen is a signed short,
					// lengths above 32767 read as negative and also end up here.
					if(nLen < 4) {
						errorMessage = "parse header failed";
						DebugUtil.error(errorMessage);
						MsgLocalConnectionResult cf = new MsgLocalConnectionResult((short)1, errorMessage);
						MessageMgr.getInstance().sendLocalMessage(cf);
						ok = false;
					}
					else {
						// nLen counts the whole frame, header included. For example, nLen 10 gives
						// a 10-byte array: the 4 header bytes are copied in, then 6 more are read
						// from the stream.
						byte[] data = new byte[nLen];
						data[0] = header[0];
						data[1] = header[1];
						data[2] = header[2];
						data[3] = header[3];

						if(!readDataBlocks(data, 4, data.length - 4, is)) {
							ok = false;
						}
						else {
							MessageMgr.getInstance().sendNetMessage(nType, nLen, data);
						}
					}
				}
			}
			catch (SocketTimeoutException e) {
				errorMessage = e.getMessage();
			}
			catch (Exception e) {
				DebugUtil.debug(e.getMessage());
				errorMessage = e.getMessage();

				e.printStackTrace();

				MsgLocalConnectionResult cf = new MsgLocalConnectionResult((short)1, errorMessage);
				MessageMgr.getInstance().sendLocalMessage(cf);
				ok = false;
			}catch (OutOfMemoryError e){
				ok = false;
			}
		}

		return ok;
	}
	
	/**
	 * Loops because read may return fewer bytes than asked. Returns false only when the stream
	 * ends before length bytes arrive, as after a server close or shutdown(); with length 0 it
	 * returns true without reading.
	 */
	private boolean readDataBlocks(byte[] dataOut, int offset, int length, InputStream is) throws IOException {
		boolean ok = false;
		int nReadLen = 0;
		int nCurrOffset = offset;
		int nRemainLen = length;
		while(nReadLen != length) {
			int nCurrLength = is.read(dataOut, nCurrOffset, nRemainLen);
			if(nCurrLength == -1) {
				DebugUtil.error("read dataOut failed %d/%d", nReadLen, length);
				return ok;
			}
			nReadLen += nCurrLength;
			nCurrOffset += nCurrLength;
			nRemainLen -= nCurrLength;
		}
		ok = true;
		return ok;
	}

	/**
	 * Moves to the next state unless shutdown() was requested meanwhile, which must not be
	 * overwritten.
	 */
	private synchronized boolean advance(ConnectionState next) {
		if(state == ConnectionState.REQUEST_SHUTDOWN_THREAD) {
			return false;
		}
		state = next;
		return true;
	}

	@Override
	public void run() {
		while(state != ConnectionState.REQUEST_SHUTDOWN_THREAD) {
			if(state == ConnectionState.REQUEST_CONNECT_TO_SERVER) {
				if(!advance(ConnectionState.CONNECTING_TO_SERVER)) {
					break;
				}
				// A failed connect ends the thread; the FAILED state is overwritten by
				// THREAD_SHUTDOWNED once the loop exits.
				if(!internalConnectToServer()) {
					state = ConnectionState.CONNECT_TO_SERVER_FAILED;
					break;
				}

				if(!advance(ConnectionState.CONNECT_TO_SERVER_OK)) {
					break;
				}
				// The first message goes out before any read and is then cleared, so it is sent
				// once.
				if(msgSend != null) {
					sendMessage(msgSend);
					msgSend = null;
				}
			}

			if(state == ConnectionState.CONNECT_TO_SERVER_OK) {
				if(!internalReceiveMessage()) {
					break;
				}
			}
		}
		// Reached on shutdown, connect failure or receive failure. After the socket is nulled
		// here, sendMessage from other threads returns false.
		disconnect();
		state = ConnectionState.THREAD_SHUTDOWNED;
		DebugUtil.debug("NetThread done");
	}
}
