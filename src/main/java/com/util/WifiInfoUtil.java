package com.util;

import com.tech.util.LogUtil;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Wi-Fi 信息工具: IP 格式转换, 取一个空闲的本地 TCP 端口
 */
public class WifiInfoUtil {

	/**
	 * WifiInfo.getIpAddress() 的整数 (低字节在前) 转成 "a.b.c.d"
	 */
	public static String ChangeIp(int s32Ip) {
		return (s32Ip & 0xFF) + "." + ((s32Ip >> 8) & 0xFF) + "." + ((s32Ip >> 16) & 0xFF) + "." + ((s32Ip >> 24) & 0xFF);
	}

	/**
	 * 由系统分配一个当前空闲的 TCP 端口, 失败时返回 -1
	 */
	public static int findAvailableTcpPort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			socket.setReuseAddress(true);
			return socket.getLocalPort();
		} catch (IOException e) {
			LogUtil.e("findAvailableTcpPort() " + e.getMessage());
			return -1;
		}
	}
}
