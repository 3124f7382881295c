/*
 * Keeps a separate native helper process running and talks to it over an abstract-namespace local
 * socket named by CONNECT_SOCKET_SERVER. startWakeMonitor kills helper processes left from an
 * older app version, pings the helper, and if the ping fails launches it through ConnectUtil and
 * then sends a wake command. The public wake, ping and update commands all go through transaction,
 * which connects on demand, writes a two-byte little-endian length followed by the command bytes,
 * and reads a reply framed the same way into the shared buf. The socket, streams, buf and buflen
 * are reused across calls, and transaction is synchronized so only one exchange uses them at a
 * time.
 */
package com.dallenia.fozhu.manager;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.text.TextUtils;

import com.quanetor.common.utils.ConnectUtil;
import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.app.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 原生进程保活
 */
public class NativeConnectManager {

	private static final String TAG = "NativeConnectManager";

	/**
	 * Number of launch attempts in startWakeMonitor; the loop stops at the first attempt that
	 * returns a non-null Process.
	 */
	private static final int TRY_TIMES = 2;

	private static final boolean LOCAL_DEBUG = false;

	private static NativeConnectManager sInstance;

	private LocalSocket mSocket;
	private InputStream mIn;
	private OutputStream mOut;

	private static final String CONNECT_SOCKET_SERVER = "ld_connect";

	/**
	 * Shared scratch buffer: writeCommand puts the two-byte header here and readReply fills it
	 * with the reply body; its size matches the 1024-byte body limit checked in both directions.
	 */
	private byte[] buf = new byte[1024];
	/**
	 * Length of the last valid reply in buf; readReply resets it to 0 first, so a failed read
	 * leaves no stale length.
	 */
	private int buflen = 0;

	private static final String WAKE_PREF_NAME = "connect.sharepref";
	private static final String WAKE_PREF_KEY_PID = "wake_pid";


	/**
	 * 获得NativeConnectManager单例
	 *
	 * @return NativeConnectManager
	 */
	public static synchronized NativeConnectManager getInstance() {
		if (sInstance == null) {
			synchronized (NativeConnectManager.class) {
				sInstance = new NativeConnectManager();
			}
		}
		return sInstance;
	}

	/**
	 * 启动需要保活的监听进程，判断是否可用。如果不可用，就启动子进程
	 */
	public void startWakeMonitor(Context context) {
		Process process = null;
		boolean success = false;

		// After an app version change, record the new version and kill helpers loaded from
		// libconnect.so, so the ping below fails and a fresh helper is launched.
		if (ConnectUtil.versionChanged(context)) {
			ConnectUtil.updateToCurrentVersion(context);
			killWatchProcessVersionUpdate();
		}
		// 如果ping不通，就尝试启动保活服务进程.
		if (!ping()) {
			for (int i = 0; i < TRY_TIMES; ++i) {
				process = ConnectUtil.startConnectProcess(context);
				if (process != null) {
					try {
						// waitFor blocks this thread until the launched process exits; any exit
						// code, and even an interrupt, still counts as success, so the loop
						// retries only when startConnectProcess returns null.
						int ret = process.waitFor();
						if (ret == 0) {
							ULog.d(TAG, "connect process died normal");
						} else {
							ULog.d(TAG, "connect process died illegal");
						}
					} catch (InterruptedException e) {
						ULog.e(TAG, "init connect process ex.", e);
					}
					ULog.d(TAG, "start connect process success !!!");
					success = true;
					break;
				}
			}

			// wake is sent only when a launch was obtained; if every attempt returned null nothing
			// more happens.
			if (success) {
				wake();
			}
		}
	}


	private void killWatchProcessVersionUpdate() {
		// Helpers are found by the native library they load; a null or empty list means there is
		// nothing to kill.
		List<Integer> pids = ConnectUtil.getProcessIdByLibName("libconnect.so");
		if (pids == null || pids.isEmpty()) {
			return;
		}
		for (Integer pid : pids) {
			android.os.Process.killProcess(pid);
			ULog.i(TAG, "kill pid: " + pid);
		}
	}

	private boolean connect() {
		// A non-null mSocket is taken as connected, so the socket stays open and is reused until
		// an I/O error calls disconnect.
		if (mSocket != null) {
			ULog.d(TAG, "already connected !");
			return true;
		}

		ULog.i(TAG, "connecting...");

		try {
			mSocket = new LocalSocket();
			LocalSocketAddress serverAddress;
			// ABSTRACT means the name is not a filesystem path; the helper has to listen on the
			// same abstract name.
			serverAddress = new LocalSocketAddress(CONNECT_SOCKET_SERVER,
					LocalSocketAddress.Namespace.ABSTRACT);
			mSocket.connect(serverAddress);
			mIn = mSocket.getInputStream();
			mOut = mSocket.getOutputStream();
		} catch (IOException ex) {
			// Clears the half-built socket so the next connect starts over instead of seeing a
			// non-null mSocket.
			disconnect();
			return false;
		}
		return true;
	}

	private void disconnect() {
		ULog.i(TAG, "disconnecting...");

		// Each close has its own try so one failure does not stop the others from closing.
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (IOException ex) {
		}
		try {
			if (mIn != null) {
				mIn.close();
			}
		} catch (IOException ex) {
		}
		try {
			if (mOut != null) {
				mOut.close();
			}
		} catch (IOException ex) {
		}

		// Nulling the fields is what lets connect open a new socket next time.
		mSocket = null;
		mIn = null;
		mOut = null;

	}

	private boolean readBytes(byte[] buffer, int len) {
		int off = 0, count;
		if (len < 0)
			return false;
		// read may return fewer bytes than asked, so this loops; a result of 0 or less, or an
		// exception, stops early, and any short total drops the connection so the next transaction
		// reconnects. A len of 0 succeeds at once.
		while (off != len) {
			try {
				count = mIn.read(buffer, off, len - off);
				if (count <= 0) {
					ULog.e(TAG, "read error " + count);
					break;
				}
				off += count;
			} catch (IOException ex) {
				ULog.e(TAG, "read exception");
				break;
			}
		}

		if (off != len) {
			disconnect();
			return false;
		}
		return true;
	}


	private boolean readReply() {
		int c;
		buflen = 0;

		if (!readBytes(buf, 2))
			return false;
		// The header is an unsigned little-endian length: bytes 0x10 0x00 give 16, bytes 0x00 0x04
		// give 1024.
		c = ((int) buf[0] & 0xff) | (((int) buf[1] & 0xff) << 8);
		// A body must fit buf; after a bad length the stream is out of step, so the connection is
		// dropped.
		if (c < 1 || c > 1024) {
			ULog.e(TAG, "invalid reply length (" + c + ")");
			disconnect();
			return false;
		}
		if (!readBytes(buf, c))
			return false;
		buflen = c;
		return true;
	}

	private boolean writeCommand(String _cmd) {
		byte[] cmd = _cmd.getBytes();
		int len = cmd.length;
		// The limit applies to the encoded byte count, not the character count, and an empty
		// command is rejected without touching the socket.
		if (len < 1 || len > 1024)
			return false;

		// Mirrors readReply's framing, low byte first: "ping" is sent as bytes 4, 0 followed by
		// the four letters.
		buf[0] = (byte) (len & 0xff);
		buf[1] = (byte) ((len >> 8) & 0xff);
		try {
			mOut.write(buf, 0, 2);
			mOut.write(cmd, 0, len);
		} catch (IOException ex) {
			ULog.e(TAG, "write error", ex);
			disconnect();
			return false;
		}
		return true;
	}

	/**
	 * Returns the reply text, or "-1" on any connect, write or read failure.
	 */
	private synchronized String transaction(String cmd) {
		if (!connect()) {
			ULog.e(TAG, "connection failed");
			return "-1";
		}

		if (!writeCommand(cmd)) {
			/*
			 * If execution of the command fails, we don't know how many bytes
			 * were actually written. So try again on a new connection. If it
			 * fails this time, give up.
			 */
			ULog.e(TAG, "write command failed? reconnect!");
			// After a write I/O error the socket was dropped, so connect opens a new one; a
			// command rejected for its length left the socket open, so the retry fails the same
			// way and returns "-1".
			if (!connect() || !writeCommand(cmd)) {
				return "-1";
			}
		}
		if (readReply()) {
			return new String(buf, 0, buflen);
		} else {
			return "-1";
		}
	}

	private int execute(String cmd) {
		// Replies that are not plain integers become -1, matching the "-1" that transaction
		// returns on failure.
		int result = -1;
		String res = transaction(cmd);
		try {
			result = Integer.parseInt(res);
		} catch (NumberFormatException ex) {
		}
		return result;
	}

	/**
	 * Wake守护进程
	 *
	 * @return 执行成功返回true，否则false
	 */
	public boolean wake() {
		// Builds "wake <pid> <serial>", e.g. "wake 1234 0"; the serial part is "-1" when
		// getUserSerial returns null or empty text.
		StringBuilder cmd = new StringBuilder("wake").append(' ').append(android.os.Process.myPid()).append(' ');

		String serial = getUserSerial();

		cmd.append(TextUtils.isEmpty(serial) ? "-1" : serial);

		return execute(cmd.toString()) == 0;
	}

	/**
	 * 检测守护进程是否可用
	 *
	 * @return 是否ok
	 */
	public boolean ping() {
		// Any non-negative numeric reply counts as alive; a failed connection gives -1 and so
		// false.
		return execute("ping") >= 0;
	}

	/**
	 * 执行升级
	 *
	 * @return 返回执行的结果
	 */
	public boolean update(String md5, String fileSize, String opt) {
		// Arguments are joined by single spaces as given; only a reply of 0 counts as success.
		String cmd = "update " + md5 + " " + fileSize + " " + opt;
		return execute(cmd) == 0;
	}

	/**
	 * 获取UserSerial
	 *
	 * @return 当前用户的序列号，获取失败返回null
	 */
	private String getUserSerial() {
		Object serial;
		Object object = BaseApplication.getContext().getSystemService(Context.USER_SERVICE);// 得到UserManager实例
		if (object == null) {
			ULog.e(TAG, "userManager not exsit !!!");
			return null;
		}

		Method myUserHandleMethod;
		try {
			// Both calls go through reflection: Process.myUserHandle, then getSerialNumberForUser
			// on the UserManager with that handle, whose Long result is returned as decimal text.
			myUserHandleMethod = android.os.Process.class.getMethod(
					"myUserHandle", (Class[]) null);
			Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);

			/* userManager.getSerialNumberForUser(myUserHandle) */
			Method getSerialNumberForUserMethod = object.getClass().getMethod(
					"getSerialNumberForUser", myUserHandle.getClass());
			serial = getSerialNumberForUserMethod.invoke(object, myUserHandle);

			return String.valueOf(((Long) serial).longValue());
		} catch (NoSuchMethodException e) {
			ULog.e(TAG, "", e);
		} catch (IllegalArgumentException e) {
			ULog.e(TAG, "", e);
		} catch (IllegalAccessException e) {
			ULog.e(TAG, "", e);
		} catch (InvocationTargetException e) {
			ULog.e(TAG, "", e);
		}

		return null;
	}
}
