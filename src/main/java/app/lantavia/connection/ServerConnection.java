/*
 * Runs a socket session with a server on a fixed port. connectAsync performs a registration and
 * login handshake on a background thread and publishes the outcome through LiveData. uploadReport
 * sends a report header and then each file split into chunk packets. Incoming packets reach the
 * inner ResponseHandler through SocketClient callbacks. The handler stores results in its public
 * fields and signals lock/condition pairs that the sending methods wait on with time limits. It
 * also reassembles report files arriving in packets 53 and 54 into the files directory and
 * notifies progress listeners as packets are counted.
 */
package app.lantavia.connection;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.selnovio.oltsapp.R;

import kotlin.Pair;

import registration.PortData;
import registration.RegistrationInfo;

import app.report.HtmlReporter;

import net.valroza.ConnectionListener;
import net.valroza.Packet;
import net.valroza.SocketClient;

import util.ByteConverter;
import util.LockHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServerConnection {

	/**
	 * Server port used by every connect call.
	 */
	private final int m_nPort = 33001;
	private ResponseHandler m_packetHandler;
	private byte m_cType;
	/**
	 * connect sets m_sUsername before fetchRegistration reads it, and resets the other strings to
	 * empty.
	 */
	private String m_sUsername, m_sSerial, m_sModel, m_sCompany, m_sLocation, m_sOperator;
	private byte[] m_cRequestBuffer, m_cResponseBuffer;
	/**
	 * Monitor held around each m_client.send, so only one send runs at a time.
	 */
	private Object o_packet_send = new Object();
	public SocketClient m_client;
	/**
	 * Encoded registration sent as the first login packet in connect.
	 */
	private byte[] m_cInfoPacket = null;
	/**
	 * Chunk array for sendFile; a new one is allocated for every chunk.
	 */
	private byte[] m_buffer = null;
	private String m_implicit_report_name = null;
	/**
	 * Directory for received report files, set in connectAsync; the inner handler reads it through
	 * the outer instance.
	 */
	private File m_reportFolder = null;

	/**
	 * Last result of fetchRegistration; null when no registration arrived before the wait ended.
	 */
	public RegistrationInfo m_registrationInfo = null;

	/**
	 * Enum constants are singletons, so a message set on ConnectionOut is shared by every observer
	 * of that constant until one consumeErrorMessage call takes it.
	 */
	public enum ConnectionState
	{
		ConnectionIn,
		ConnectionOut,
		ConnectionInProgress;
		private boolean hasErrorMessage = false;
		private String errorMessage;
		/**
		 * Returns the pending message once and clears the flag; a second call, or a call when none
		 * was set, gives null.
		 */
		public String consumeErrorMessage()
		{
			if(hasErrorMessage)
			{
				hasErrorMessage = false;
				return errorMessage;
			}
			return null;
		}

		public void setErrorMessage(String errorMessage)
		{
			hasErrorMessage = true;
			this.errorMessage = errorMessage;
		}
	}
	/**
	 * Starts as ConnectionOut; updates are posted with postValue, so they may come from any
	 * thread.
	 */
	public MutableLiveData<ConnectionState> ConnectionStateLiveData = new MutableLiveData<>(ConnectionState.ConnectionOut);

	/**
	 * The handler must exist first because the SocketClient receives it as its ConnectionListener.
	 */
	public ServerConnection()
	{
		// create the connection listener
		m_packetHandler = new ResponseHandler();
		// create the socket client
		m_client = new SocketClient(m_packetHandler);
	}


	/**
	 * Decodes incoming packets by type and passes results to waiting senders through its
	 * lock/condition pairs; the outer class reads its public fields after waking.
	 */
	private class ResponseHandler implements ConnectionListener
	{
		private final int m_cmdLoginResult = 1;
		private final int m_cmdSendHeaderResult1 = 2;
		private final int m_cmdSendHeaderResult2 = 3;
		private final int m_cmdDisconnect = 4;
		private final int m_cmdGetRegistration = 6;
		private final int m_cmdSendHeaderResult3 = 7;
		private final int m_cmdReportCount = 9;
		private final int m_cmdReportHeader1 = 103;
		private final int m_cmdReportHeader2 = 104;
		/**
		 * Report types accepted in packets 53 and 54; a header whose type isn't listed is not
		 * assembled.
		 */
		private int[] m_knownCodes = new int[]{ m_cmdLoginResult, m_cmdSendHeaderResult1, m_cmdSendHeaderResult2, m_cmdDisconnect, m_cmdGetRegistration, m_cmdSendHeaderResult3, m_cmdReportCount, m_cmdReportHeader1, m_cmdReportHeader2 };
		/**
		 * Set by cancel so a user-started disconnect doesn't notify disconnect listeners; connect
		 * clears it when the result is 1.
		 */
		public boolean m_bCancelledByUser = false;

		/**
		 * Shared ack pair, signalled by packets 32, 45 and 37 and waited on by both connect and
		 * fetchRegistration.
		 */
		public final Lock m_ackLock = new ReentrantLock();
		public final Condition m_ackCondition = m_ackLock.newCondition();
		/**
		 * Signalled by packet 55 and when the counted report packets reach the announced total.
		 */
		public final Lock m_dataLock = new ReentrantLock();
		public final Condition m_dataCondition = m_dataLock.newCondition();
		/**
		 * Status lock/condition
		 */
		public final Lock m_statusLock = new ReentrantLock();
		/**
		 * Signalled by packet 129 with a new count and by packet 131 once the port list is
		 * complete.
		 */
		public final Condition m_statusCondition = m_statusLock.newCondition();
		/**
		 * Info lock/condition
		 */
		public final Lock m_infoLock = new ReentrantLock();
		/**
		 * Signalled by packet 57 after the chassis bytes are copied.
		 */
		public final Condition m_infoCondition = m_infoLock.newCondition();
		/**
		 * Result byte of packet 37; connect presets it to -1, so -1 after the wait means no result
		 * byte was received.
		 */
		public int m_nResultCode = 0;
		/**
		 * First byte of packet 45; a nonzero value makes connect report -1.
		 */
		public int m_nResultFlag = 0;
		public RegistrationInfo m_registrationInfo = null;
		public byte[] m_cChassisInfo;
		/**
		 * Total announced by packet 55, compared with the count of result-0 report packets
		 * received since then.
		 */
		private int m_nTotalPackets = 0;
		private int m_nPacketsReceived = 0;
		private boolean m_bCompleted = false;
		private ResponseHandler.ReportHeader m_reportHeader1 = null;
		/**
		 * Name and type of the report being assembled; a null name means no report is in progress.
		 */
		private String m_sCurrentReportName = null;
		private int m_nCurentReportType = 0;
		private File m_pFile = null;
		private FileOutputStream m_pOutputStream = null;
		/**
		 * Bytes of the current report; its position is compared with the header length to detect a
		 * complete file.
		 */
		private ByteBuffer m_buffer = null;
		private int m_nCurrentNumberCount = 0;
		/**
		 * Collects records across packets 130 and 131; packet 131 moves them into m_numberList and
		 * starts a fresh list.
		 */
		private LinkedList<PortData> m_numberListTmp = new LinkedList<PortData>();
		private PortData[] m_numberList = null;
		public LinkedList<DisconnectListener> m_disconnectListener = new LinkedList<DisconnectListener>();
		public LinkedList<ProgressListener> m_progressListener = new LinkedList<ProgressListener>();

		/**
		 * Appends data from nOffset to the end of the array. The buffer grows only when the
		 * remaining space is at most the byte count and the capacity is at most nLength. The new
		 * size is double the capacity or position + count + 1, whichever is larger, capped at
		 * nLength + 1. E.g. capacity 30001, position 30000, 20000 new bytes, nLength 50000:
		 * max(60002, 50001) = 60002, and min(50001, 60002) = 50001.
		 */
		private ByteBuffer putReportData(ByteBuffer buffer, byte[] data, int nOffset, int nLength)
		{
			int nCount = data.length - nOffset;
			if (buffer.remaining() <= nCount && buffer.capacity() <= nLength) {
				long nWanted = Math.max((long) buffer.capacity() * 2, (long) buffer.position() + nCount + 1);
				ByteBuffer grown = ByteBuffer.allocate((int) Math.min((long) nLength + 1, nWanted));
				buffer.flip();
				grown.put(buffer);
				buffer = grown;
			}
			buffer.put(data, nOffset, nCount);
			return buffer;
		}

		private boolean isKnownCommand(int dwCmd)
		{
			for (int i = 0; i < m_knownCodes.length; i++) {
				if (dwCmd == m_knownCodes[i]) {
					return true;
				}
			}
			return false;
		}
		/**
		 * Calls each listener in list order on the receiving thread while holding the list's
		 * monitor.
		 */
		private void showProgress(int nPacketNumber, int nMaxPackets)
		{
			synchronized (m_progressListener) {
				for(ProgressListener listener: m_progressListener) {
					listener.onProgress(nPacketNumber, nMaxPackets);
				}
			}
		}
		/**
		 * Only connection losses not started by cancel reach the DisconnectListeners.
		 */
		@Override
		public void onDisconnected(SocketClient socket)
		{
			if(!m_bCancelledByUser)
			{
				synchronized (m_disconnectListener)
				{
					for (DisconnectListener l_disconnectListener : m_disconnectListener) {
						l_disconnectListener.onConnectionLost();
					}
				}
			}
		}

		/**
		 * Dispatches on packet type; an exception not caught inside a case is printed and doesn't
		 * propagate to the SocketClient.
		 */
		@Override
		public void onPacketReceived(SocketClient socket, Packet packet)
		{
			if(packet == null) return;
			try
			{
				switch (packet.type)
				{
					// Resets the counters for a new transfer and reads the total from the first
					// four data bytes; if that read fails, the total stays 0.
					case 55: // command = 55, start of sending
						m_nTotalPackets = 0;
						m_bCompleted = false;
						m_nPacketsReceived = 0;
						if (packet.data != null) {
							try {
								m_nTotalPackets = ByteConverter.toInt(packet.data, 0, true);
								showProgress(0, m_nTotalPackets);
							}
							catch (Exception ex)
							{
								m_nTotalPackets = 0;
								ex.printStackTrace();
							}
						}
						// Wakes the data waiter even when no total could be read.
						LockHelper.signal(m_dataLock, m_dataCondition);
						break;
					case 32: // command = 32, registration info
						// Registration reply for fetchRegistration; the ack is signalled even
						// without data, so the waiter returns with null.
						if(packet.data != null)
							m_registrationInfo = RegistrationInfo.fromBytes(packet.data);
						// packet ack received signal
						LockHelper.signal(m_ackLock, m_ackCondition);
						break;
					case 57: // command = 57, chassis info
						if(packet.data != null)
						{
							m_cChassisInfo = new byte[packet.data.length];
							System.arraycopy(packet.data, 0, m_cChassisInfo, 0, packet.data.length);
						}
						LockHelper.signal(m_infoLock, m_infoCondition);
						break;
					case 45: // command = 45, result flag
						// Only the first byte is used. An empty payload throws, is caught below
						// and leaves the ack unsignalled, so the waiter runs to its time limit;
						// the same holds for packet 37.
						if(packet.data != null)
							m_nResultFlag = packet.data[0];
						LockHelper.signal(m_ackLock, m_ackCondition);
						break;
					case 37: // command = 37, connect result
						if(packet.data != null)
							m_nResultCode = packet.data[0];
						// packet ack received signal
						LockHelper.signal(m_ackLock, m_ackCondition);
						break;
					case 129:
						if (packet.data != null) {
							// Announces the number of port records; the read uses the false flag,
							// unlike packet 55 and the report headers.
							m_nCurrentNumberCount = ByteConverter.toInt(packet.data, 0, false);
						}
						LockHelper.signal(m_statusLock, m_statusCondition);
						break;
					case 130:
						if (packet.data != null)
						{
							// Splits the payload into 161-byte records; an incomplete tail makes
							// arraycopy throw and is dropped. E.g. 400 bytes give two records, and
							// the last 78 bytes are discarded. No signal is sent here, so the
							// waiter keeps waiting for packet 131.
							int nPos = 0;
							do
							{
								try
								{
									byte[] buf = new byte[161];
									System.arraycopy(packet.data, nPos, buf, 0, buf.length);
									m_numberListTmp.add(new PortData(buf));
									nPos += buf.length;
								}
								catch (Exception ignored) {
									// stop at an incomplete record
									break;
								}
							} while (nPos < packet.data.length);
						}
						break;
					case 131:
						if (packet.data != null)
						{
							int nPos = 0;
							do
							{
								try
								{
									byte[] buf = new byte[161];
									System.arraycopy(packet.data, nPos, buf, 0, buf.length);
									m_numberListTmp.add(new PortData(buf));
									nPos += buf.length;
								}
								catch (Exception ignored) {
									// stop at an incomplete record
									break;
								}
							} while (nPos < packet.data.length);
						}
						// Publishes the collected list and starts a new one even when this packet
						// had no data.
						PortData[] numberListTmp = new PortData[m_numberListTmp.size()];
						m_numberList = m_numberListTmp.toArray(numberListTmp);
						m_numberListTmp = new LinkedList<PortData>();
						LockHelper.signal(m_statusLock, m_statusCondition);
						break;
					case 54: // command = 54, packet with report header
						// After completion is marked, the packet is not parsed and only the data
						// waiter is woken.
						if(m_bCompleted) {
							LockHelper.signal(m_dataLock, m_dataCondition);
							break;
						}
						try {
							ResponseHandler.ReportHeader header1 = new ReportHeader(packet.data);
							// A null payload or one under 44 bytes leaves m_nResult at 0, so it
							// still counts toward progress, while its type 0 isn't a known
							// command.
							if(header1.m_nResult == 0) // 0 - OK
							{
								m_nPacketsReceived++;
								showProgress(m_nPacketsReceived, m_nTotalPackets);
							}
							if(isKnownCommand(header1.m_nCmd)){
								// A stated length below the packet size starts a new file in a
								// buffer of length + 1. E.g. length 100 in a 144-byte packet puts
								// 100 bytes and completes at once. Longer payloads overflow the
								// buffer and are dropped by the outer catch.
								if(header1.m_nLength < packet.data.length){ // packet for 1 file with header
									m_sCurrentReportName = header1.m_sName;
									m_nCurentReportType = header1.m_nCmd;
									m_buffer = ByteBuffer.allocate(header1.m_nLength + 1);
									m_buffer.put(packet.data, header1.headerSize, packet.data.length - header1.headerSize);
								}
								else { // continuation of the current file
									if(m_sCurrentReportName != null) {
										m_buffer = putReportData(m_buffer, packet.data, header1.headerSize, header1.m_nLength);
									}
								}
								if(m_sCurrentReportName != null) {
									try {
										// The file is written only when exactly m_nLength bytes
										// have gathered. getName keeps the last path element, so
										// the file lands directly in m_reportFolder, and
										// FileOutputStream replaces any earlier contents.
										if(m_buffer.position() == header1.m_nLength) {
											m_pFile = new File(m_reportFolder, new File(m_sCurrentReportName).getName());
											if(!m_pFile.exists()) m_pFile.createNewFile();
											m_pOutputStream = new FileOutputStream(m_pFile);
											m_pOutputStream.write(m_buffer.array(), 0, m_buffer.position());
											m_pOutputStream.close();
											m_pOutputStream = null;
											m_buffer = null;
											m_sCurrentReportName = null;
											m_nCurentReportType = 0;
										}
									}
									catch (Exception ex) {
										// A failed write abandons the current report, so the next
										// header starts a new one.
										m_sCurrentReportName = null;
										m_nCurentReportType = 0;
										if(m_pOutputStream != null){
											m_pOutputStream.close();
											m_pOutputStream = null;
										}
									}
								}
							}
							// The data waiter wakes when counted packets equal the total; with a
							// total of 0 and no counted packet this already holds.
							if(m_nPacketsReceived == m_nTotalPackets){
								LockHelper.signal(m_dataLock, m_dataCondition);
							}
						}
						catch (Exception ignored) {}
						break;
					case 53: //command = 53, body packet
						// Each body packet carries its own 44-byte header with report name, type
						// and total length.
						if(m_bCompleted) {
							LockHelper.signal(m_dataLock, m_dataCondition);
							break;
						}
						try {
							m_reportHeader1 = new ReportHeader(packet.data);
							if(m_reportHeader1.m_nResult == 0) // 0 - OK
							{
								m_nPacketsReceived++;
								showProgress(m_nPacketsReceived, m_nTotalPackets);
							}
							// An unknown type clears the current report and the packet is skipped.
							if(!isKnownCommand(m_reportHeader1.m_nCmd)) {
								m_sCurrentReportName = null;
								m_nCurentReportType = 0;
								break;
							}
						}
						catch (Exception ignored) {
							break;
						}
						// Same name and type as the current report continue its buffer.
						if(m_reportHeader1.m_sName.equals(m_sCurrentReportName) && m_reportHeader1.m_nCmd == m_nCurentReportType) {
							try {
								m_buffer = putReportData(m_buffer, packet.data, m_reportHeader1.headerSize, m_reportHeader1.m_nLength);
							}
							catch (Exception ignored) {}
						}
						else if( (m_sCurrentReportName == null && m_reportHeader1.m_nResult == 0) || (m_sCurrentReportName != null && m_reportHeader1.m_nResult == 0) ) {
							m_sCurrentReportName = m_reportHeader1.m_sName;
							m_nCurentReportType = m_reportHeader1.m_nCmd;
							int nInitial = Math.min(m_reportHeader1.m_nLength, packet.data.length - m_reportHeader1.headerSize);
							m_buffer = putReportData(ByteBuffer.allocate(nInitial + 1), packet.data, m_reportHeader1.headerSize, m_reportHeader1.m_nLength);
						}
						else {
							m_sCurrentReportName = null;
							m_nCurentReportType = 0;
						}
						break;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		/**
		 * Fixed 44-byte layout: a 32-byte name, then type, result and length as four-byte ints at
		 * offsets 32, 36 and 40. A null or shorter input leaves the name null and all ints 0.
		 */
		public class ReportHeader
		{
			public final int headerSize = 44;
			private String m_sName = null; // 32 characters - report name
			private int m_nCmd = 0; // 4 bytes - report type
			private int m_nResult = 0; // 4 bytes - report result
			private int m_nLength = 0; // 4 bytes - report size

			public ReportHeader(byte[] info)
			{
				if(info != null && info.length >= headerSize)
				{
					try	{
						// Decoded with the platform default charset; trim also strips trailing
						// zero bytes, since they are below the space character.
						m_sName = (new String(info, 0, 32)).trim();
					}
					catch (Exception e)	{
						m_sName = null;
					}
					m_nCmd = ByteConverter.toInt(info, 32, true);
					m_nResult = ByteConverter.toInt(info, 36, true);
					m_nLength = ByteConverter.toInt(info, 40, true);
				}
			}
		}
	}

	/***Send packets***/
	private int connect(String sIP, String sUsername, byte cType)
	{
		// Returns the server result code: 1 means connected, 0 and 2 map to specific messages in
		// getErrorMessage, and -1 means no socket or no answer.
		try
		{
			m_cType = cType;
			m_sUsername = sUsername;
			m_cRequestBuffer = new byte[0];
			m_cResponseBuffer = new byte[0];
			m_sSerial = "";
			m_sModel = "";
			m_sCompany = "";
			m_sLocation = "";
			m_sOperator = "";
			// connect to server
			if(m_client.connect(sIP, m_nPort))
			{
				// create registration
				RegistrationInfo registrationInfo = fetchRegistration();
				// fetchRegistration runs after m_sUsername is set above, because it puts that name
				// in its request. Without a stored registration, one is built from the caller's
				// type and name with empty ids and strings.
				if(registrationInfo != null)
					m_cInfoPacket = encodeRegistration(registrationInfo);
				else
					m_cInfoPacket = encodeRegistration(new RegistrationInfo(cType, sUsername, new byte[0], new byte[0], "", "", "", ""));
				Packet pack = new Packet();
				pack.type = (byte)0x2C;
				pack.data = m_cInfoPacket;
				// send registration info
				m_packetHandler.m_nResultCode = -1;
				// Because the code was preset to -1, a wait that ends without packet 37 counts as
				// failure.
				if(sendPacket(pack)) {
					// wait for connect result
					LockHelper.waitFor(m_packetHandler.m_ackLock, m_packetHandler.m_ackCondition, 8000);
					// Result 1 re-enables disconnect notifications after an earlier cancel.
					if(m_packetHandler.m_nResultCode == 1){
						m_packetHandler.m_bCancelledByUser = false;
					}
					// Result 0 triggers a second step: a 241-byte packet with up to 16 name bytes
					// at offset 1. A nonzero flag from packet 45 then sets the code to -1;
					// otherwise the code keeps whatever packet 37 last stored.
					if(m_packetHandler.m_nResultCode == 0) {
						pack.type = 0x0001002F;
						byte[] pwd = new byte[241];
						if(m_sUsername != null && m_sUsername.length() != 0)
							m_sUsername.getBytes(0, m_sUsername.length() <= 16?m_sUsername.length():16, pwd, 1);
						pack.data = pwd;
						if(sendPacket(pack)) {
							LockHelper.waitFor(m_packetHandler.m_ackLock, m_packetHandler.m_ackCondition, 8000);
							if(m_packetHandler.m_nResultFlag != 0)
								m_packetHandler.m_nResultCode = -1;
						}
					}
				}
			}
			else
				m_packetHandler.m_nResultCode = -1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Any result other than 1, including after an exception, closes an open socket.
		if(m_packetHandler.m_nResultCode != 1 && m_client.isReady())
		{
			m_client.disconnect();
		}
		return m_packetHandler.m_nResultCode;
	}

	/**
	 * The flag is set before disconnecting, so onDisconnected sees it and skips the loss
	 * listeners.
	 */
	private void cancel()
	{
		// cancel the connection attempt
		m_packetHandler.m_bCancelledByUser = true;
		m_client.disconnect();
	}

	/**
	 * Builds a 209-byte layout with unused bytes left zero. Type sits at 0 and up to 16 name bytes
	 * at 1. The client id goes at 17 and the server id at 23. Up to 128 description bytes start at
	 * 29, then up to 16 serial bytes at 157, up to 16 model bytes at 173 and up to 20 location
	 * bytes at 189. Any copy running past the end throws, and the result is null.
	 */
	private byte[] encodeRegistration(RegistrationInfo registrationInfo)
	{
		byte[] bRetUserInfo = null;
		try {
			bRetUserInfo = new byte[209];
			bRetUserInfo[0] = registrationInfo.type;
			if(registrationInfo.userName != null && registrationInfo.userName.length() != 0)
				registrationInfo.userName.getBytes(0, registrationInfo.userName.length() > 16?16:registrationInfo.userName.length(), bRetUserInfo, 1);
			if(registrationInfo.clientId != null)
				System.arraycopy(registrationInfo.clientId, 0, bRetUserInfo, 17, registrationInfo.clientId.length);
			if(registrationInfo.serverId != null)
				System.arraycopy(registrationInfo.serverId, 0, bRetUserInfo, 23, registrationInfo.serverId.length);
			if(registrationInfo.description != null && registrationInfo.description.length() != 0)
				registrationInfo.description.getBytes(0, registrationInfo.description.length() <= 128?registrationInfo.description.length():128, bRetUserInfo, 29);
			if(registrationInfo.serial != null && registrationInfo.serial.length() != 0)
				registrationInfo.serial.getBytes(0, registrationInfo.serial.length() > 16?16:registrationInfo.serial.length(), bRetUserInfo, 157);
			if(registrationInfo.model != null && registrationInfo.model.length() != 0)
				registrationInfo.model.getBytes(0, registrationInfo.model.length() <= 16?registrationInfo.model.length():16, bRetUserInfo, 173);
			if(registrationInfo.location != null && registrationInfo.location.length() != 0)
				registrationInfo.location.getBytes(0, registrationInfo.location.length() <= 20?registrationInfo.location.length():20, bRetUserInfo, 189);
		}
		catch (Exception e) {
			bRetUserInfo = null;
		}
		return bRetUserInfo;
	}

	/**
	 * Builds a 72-byte chunk header: the project name and the file name, each up to 32 bytes at 0
	 * and 32, then the chunk index at 64 and the byte count at 68 as four-byte ints.
	 */
	private byte[] buildFileHeader(String sProject, String sName, int nNumberPacket, int nLen)
	{
		byte[] bRet = null;
		try
		{
			bRet = new byte[72];
			if(sProject != null && sProject.length() != 0) {
				sProject.getBytes(0, sProject.length() <= 32 ? sProject.length() : 32, bRet, 0);
			}
			if(sName != null && sName.length() != 0) {
				sName.getBytes(0, sName.length() <= 32 ? sName.length() : 32, bRet, 32);
			}
			System.arraycopy(ByteConverter.fromInt(nNumberPacket, false), 0, bRet, 64, 4);
			System.arraycopy(ByteConverter.fromInt(nLen, false), 0, bRet, 68, 4);
		}
		catch (Exception e)
		{
			bRet = null;
		}
		return bRet;
	}

	/**
	 * Builds a 40-byte layout: the project name, up to 32 bytes, then nLen at 32 and nType at 36.
	 */
	private byte[] buildReportHeader(String sProject, int nLen, String sCountry, String sCity, String sAddress, int nType)
	{
		byte[] bRet = null;

		try
		{
			bRet = new byte[40];
			if(sProject != null && sProject.length() != 0) {
				sProject.getBytes(0, sProject.length() <= 32 ? sProject.length() : 32, bRet, 0);
			}
			System.arraycopy(ByteConverter.fromInt(nLen, false), 0, bRet, 32, 4);
			System.arraycopy(ByteConverter.fromInt(nType, false), 0, bRet, 36, 4);
		}
		catch (Exception e)
		{
			bRet = null;
		}
		return bRet;
	}

	/**
	 * Sends under o_packet_send; any exception becomes false.
	 */
	private boolean sendPacket(Packet pack)
	{
		boolean bRet = false;
		try
		{
			synchronized (o_packet_send) {
				bRet = m_client.send(pack.type, pack.data, 5000);
			}
		}
		catch (Exception ex) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Empty data returns false. Data that fits with its 72-byte header in 30720 bytes goes as one
	 * 0x23 packet. Larger data goes as 0x22 packets of 30648 data bytes each, then a final 0x23
	 * packet with the rest. E.g. 70000 bytes: two full chunks leave 8704, sent as an 8776-byte
	 * packet with index 2.
	 */
	private boolean sendFile(String sProjectName, String sFileName, byte[] bFile)
	{
		boolean bRet = false;
		if(bFile.length == 0){
			return bRet;
		}
		InputStream pStream = null;
		try
		{
			pStream = new ByteArrayInputStream(bFile);
			int nLen = bFile.length;
			int nNumberPacket = 0;
			do
			{
				if(30720 >= nLen + 72) // check for len <= 10 * 3072 - it is max packet
				{
					m_buffer = new byte[nLen + 72];
					System.arraycopy(buildFileHeader(sProjectName, sFileName, nNumberPacket, nLen), 0, m_buffer, 0, 72);
					if(pStream.read(m_buffer, 72, nLen) != nLen)
						return false;
					Packet pack = new Packet();
					pack.type = 0x00000023; // last chunk
					pack.data = m_buffer;
					if(!sendPacket(pack))
						return false;
					nLen = 0;
				}
				else
				{
					m_buffer = new byte[30720];
					// Full chunks record 30648 as their count; only the final chunk records the
					// remaining length.
					System.arraycopy(buildFileHeader(sProjectName, sFileName, nNumberPacket, 30648), 0, m_buffer, 0, 72);
					if(pStream.read(m_buffer, 72, 30648) != 30648)
						return false;
					Packet pack = new Packet();
					pack.type = 0x00000022; // intermediate chunk
					pack.data = m_buffer;
					if(!sendPacket(pack))
						return false;
					nLen -= 30648;
				}
				nNumberPacket++;
			} while (nLen > 0);
			pStream.close();
			bRet = true;
		}
		catch (Exception e) {
			bRet = false;
		}
		finally
		{
			try {
				if (pStream != null)
					pStream.close();
			}
			catch (Exception ex) {}
			pStream = null;
		}
		return bRet;
	}

	/**
	 * After the header, the HTML, the XML, the trace and each image are sent, even when an earlier
	 * one fails. The result is true only if every send succeeded. nUnit travels in the header's
	 * length slot with type 3.
	 */
	public boolean uploadReport(String sProjectName, HtmlReporter.HtmlPage report, Pair<String, byte[]> trace, byte[] xml, int nUnit, String sCountry, String sCity, String sAddress)
	{
		boolean bRet = false;
		try
		{
			Packet pack = new Packet();
			pack.type = 0x00000021;
			pack.data = buildReportHeader(sProjectName, nUnit, sCountry, sCity, sAddress, 3);
			if(pack.data != null && sendPacket(pack))
			{
				bRet = sendFile(sProjectName, sProjectName + ".html", report.data);
				bRet &= sendFile(sProjectName, sProjectName + ".xml", xml);
				bRet &= sendFile(sProjectName, trace.getFirst() + ".oxlts", trace.getSecond());
				for (int i = 0; i < report.images.size(); i++){
					HtmlReporter.HtmlImage image = report.images.get(i);
					// With no slash, lastIndexOf gives -1 and the whole path is used.
					int firstIndex = image.path.lastIndexOf("/");
					bRet &= sendFile(sProjectName, image.path.substring(firstIndex + 1), image.data);
				}
			}
		}
		catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Runs connect with type byte -1 on a new thread, posting InProgress and then In or Out. The
	 * error text is attached to the shared ConnectionOut constant only when bShowDialog is set.
	 */
	public void connectAsync(final Context context, final String sIP, final String sUsername, final boolean bShowDialog)
	{
		m_reportFolder = context.getFilesDir();
		Thread thread = new Thread(() -> {
			ConnectionStateLiveData.postValue(ConnectionState.ConnectionInProgress);
			int res = connect(sIP, sUsername, (byte)-1);
			if(res == 1)
				ConnectionStateLiveData.postValue(ConnectionState.ConnectionIn);
			else
			{
				ConnectionState newState = ConnectionState.ConnectionOut;
				if(bShowDialog) {
					newState.setErrorMessage(getErrorMessage(context, res));
				}
				ConnectionStateLiveData.postValue(newState);
			}
		});
		thread.start();
	}

	/**
	 * cancel marks the disconnect as user-started before the socket closes.
	 */
	public void disconnect()
	{
		cancel();
		ConnectionStateLiveData.postValue(ConnectionState.ConnectionOut);
	}

	/**
	 * Codes 0 and 2 have specific messages; every other code, including -1, gets the generic one.
	 */
	String getErrorMessage(Context context, int res)
	{
		switch (res) {
		case 0:
			return context.getString(R.string.rserver_connection_fail_target_not_registered);
		case 2:
			return context.getString(R.string.rserver_connection_fail_not_authized);
		}
		return context.getString(R.string.rserver_connection_fail);
	}

	/**
	 * Sends packet 56 with up to 16 name bytes at offset 1 and waits up to 8000 on the ack for
	 * packet 32. Clearing both fields first makes a timeout return null rather than a stale
	 * registration.
	 */
	public RegistrationInfo fetchRegistration()
	{
		m_registrationInfo = null;
		m_packetHandler.m_registrationInfo = null;
		final Packet packCmd = new Packet();
		packCmd.type = 56;
		byte[] cPack = new byte[209]; // type + client name
		if(m_sUsername != null && m_sUsername.length() != 0)
			m_sUsername.getBytes(0, m_sUsername.length() <= 16?m_sUsername.length():16, cPack, 1);
		packCmd.data = cPack;
		if(sendPacket(packCmd)) {
			LockHelper.waitFor(m_packetHandler.m_ackLock, m_packetHandler.m_ackCondition, 8000);
		}
		m_registrationInfo = m_packetHandler.m_registrationInfo;
		return m_registrationInfo;
	}

	/**
	 * As a side effect it posts the socket state, which replaces a ConnectionInProgress value.
	 */
	public boolean isConnected()
	{
		boolean res = m_client.isReady();
		ConnectionStateLiveData.postValue(res ? ConnectionState.ConnectionIn : ConnectionState.ConnectionOut);
		return res;
	}
}
