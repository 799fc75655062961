/*
 * A command-line check of the more-apps protocol buffer endpoints. It builds an app-list request
 * and a click-log request, posts each one's bytes through SendProtocolBuffer, parses the reply
 * bytes into the matching response message, and prints both. The server host comes from the
 * moreapp.server.address system property, and the port is 8085.
 */
package com.qualarel.moreapp.client;

import com.qualarel.moreapp.protocol.buffer.MoreAppInfo;
import com.qualarel.moreapp.util.SendProtocolBuffer;

import java.io.IOException;

/**
 * 
 * pb功能测试客户端类
 */
public class PBClientTest {
	public static void main(String[] args) throws IOException {
		testGetList();
		System.out.println("==============================华丽的分割线======================================");
		testSentLog();
		
	}

	private static void testGetList() throws IOException {
		String strUrlString = "http://" + System.getProperty("moreapp.server.address", "127.0.0.2") + ":8085/pbtest/getList.do";//获取应用列表接口地址
		System.out.println("获取应用列表");
		
		// Fixed sample field values; the response's repeated AdInfo entries are printed one by one
		// below.
		MoreAppInfo.AppRequest appRequest = MoreAppInfo.AppRequest.newBuilder().setId(100001)
				.setPack("com.example.app").setLang("cn").setNum(20).setType(0).build();
		System.out.println("appRequest is :");
		System.out.println(appRequest);
		
		// parseFrom throws InvalidProtocolBufferException, an IOException, if the reply is not a
		// valid message, and main passes it on.
		MoreAppInfo.AppRespone appRespone = MoreAppInfo.AppRespone
				.parseFrom(SendProtocolBuffer.send(strUrlString, appRequest.toByteArray()));
		System.out.println("appRespone is :");
		System.out.println(appRespone);
		
        for (MoreAppInfo.AppRespone.AdInfo adInfo : appRespone.getAdInfoesList()) {
        	System.out.println("adInfo is :");
			System.out.println(adInfo);
        }
	}

	private static void testSentLog() throws IOException {
		String strUrlString = "http://" + System.getProperty("moreapp.server.address", "127.0.0.2") + ":8085/pbtest/sendLog.do";//上报应用点击接口地址
		System.out.println("上报应用点击");
		
	    MoreAppInfo.AppLogRequest appLogRequest = MoreAppInfo.AppLogRequest.newBuilder().setId(100001)
				.setPack("com.example.app").setLang("cn").setCid(100001).setMac("aa:bb:cc:dd:ee:ff").setModel("one").setBrand("htc").build();
		System.out.println("appLogRequest is:");
		System.out.println(appLogRequest);
		
		// Click logging answers with a plain BaseResponse rather than an app list.
		MoreAppInfo.BaseResponse baseResponse = MoreAppInfo.BaseResponse.parseFrom(SendProtocolBuffer.send(strUrlString, appLogRequest.toByteArray()));
		System.out.println("baseResponse is :");
		System.out.println(baseResponse);
	}

}
