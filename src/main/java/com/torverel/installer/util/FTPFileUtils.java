/*
 * Uploads local files over one FTPClient: initFTPSetting connects and logs in, uploadFile blocks
 * until its file is sent, and closeFtp ends the session. Each step writes its outcome to the
 * volatile FTP_STATE, so another thread can poll it through the ifFtp methods during an upload;
 * setFtpBegin resets it for the next one.
 */
package com.torverel.installer.util;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * FTP上传文件. 状态FTP_STATE:
 * 0 已连接/准备上传, 1 正在上传, 2 上传成功,
 * -1 连接或登录失败(ftpUploadError1), -2 上传失败(ftpUploadError2)
 */
public class FTPFileUtils {
	public static final int FTP_BEGIN = 0;
	public static final int FTP_UPLOADING = 1;
	public static final int FTP_UPLOAD_SUCCESS = 2;
	public static final int FTP_CONNECT_ERROR = -1;
	public static final int FTP_UPLOAD_ERROR = -2;

	private static final int CONNECT_TIMEOUT = 10000;

	private FTPClient ftpClient = new FTPClient();
	public volatile int FTP_STATE = FTP_BEGIN;

	/**
	 * 连接并登录FTP服务器, 二进制被动模式
	 */
	public boolean initFTPSetting(String host, int port, String username, String password) {
		try {
			ftpClient.setConnectTimeout(CONNECT_TIMEOUT);
			ftpClient.connect(host, port);
			// Both a positive connect reply and a successful login are needed; otherwise, as on an
			// IOException, the state becomes FTP_CONNECT_ERROR and false is returned.
			if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())
					&& ftpClient.login(username, password)) {
				// Binary type and passive mode are set only after login, so file bytes go
				// unchanged and the client opens each data connection.
				ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
				ftpClient.enterLocalPassiveMode();
				FTP_STATE = FTP_BEGIN;
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		FTP_STATE = FTP_CONNECT_ERROR;
		return false;
	}

	public void setFtpBegin() {
		FTP_STATE = FTP_BEGIN;
	}

	/**
	 * 上传本地文件localPath, 服务器上名为remoteName, 上传完成后才返回
	 */
	public void uploadFile(String localPath, String remoteName) {
		FTP_STATE = FTP_UPLOADING;
		FileInputStream in = null;
		try {
			in = new FileInputStream(localPath);
			// A missing local file throws here and ends as FTP_UPLOAD_ERROR, as does a false from
			// storeFile.
			FTP_STATE = ftpClient.storeFile(remoteName, in) ? FTP_UPLOAD_SUCCESS : FTP_UPLOAD_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			FTP_STATE = FTP_UPLOAD_ERROR;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean ifFtpBegin() {
		return FTP_STATE == FTP_BEGIN;
	}

	public boolean ifFtpUploading() {
		return FTP_STATE == FTP_UPLOADING;
	}

	public boolean ifFtpUploadSuccess() {
		return FTP_STATE == FTP_UPLOAD_SUCCESS;
	}

	/**
	 * 服务器最后的应答码
	 */
	public int getReplyCode() {
		return ftpClient.getReplyCode();
	}

	public void closeFtp() {
		try {
			if (ftpClient.isConnected()) {
				ftpClient.logout();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Disconnect sits in finally so the socket closes even when logout fails.
			try {
				if (ftpClient.isConnected()) {
					ftpClient.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
