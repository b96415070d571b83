/*
 * Talks to a vehicle server's publicXMLFeed endpoint with HTTP GET. One request checks a login and
 * another lists a user's vehicles, and each XML reply is parsed with SAX into beans. The entry
 * points checkUser and getCarList call the two fetch methods, swallow every exception, and report
 * failure through a result code or a null list. A successful checkUser also stores the parsed user
 * in userBean, so getUserBean returns null before that.
 */
package zjut.edu.soft.car.bean;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LoginCheck {
	private UserLoginBean userBean;
	public UserLoginBean getUserBean(){
		return this.userBean;
	}
	//1：验证通过，2：未通过且isHasNetWork为真，3：其他情况或出错
	public String checkUser(String ip,String port,String username,String password,String key){
		// Defaults to "3", so any exception while fetching or parsing returns this code.
		String result = "3";
		try {
			String message = checkUserCanLogin(ip, port, username, password, key);
			ByteArrayInputStream stream = new ByteArrayInputStream(message.getBytes());
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			//禁止解析外部实体
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			UserLoginParse loginParse = new UserLoginParse();  
			reader.setContentHandler(loginParse);  
			reader.parse(new InputSource(stream)); 
			if(loginParse.getFlag() == true){
				this.userBean = loginParse.getUserBean();
				result = "1";
			}else{
				if(loginParse.isHasNetWork()){
					result = "2";
				}else{
					result = "3";
				}
			}
			
		} catch (Exception e) {
		}
		return result;
	}
	
	public ArrayList<GetCarFromUserBean> getCarList(String ip,String port,String username,String key){
		// Stays null if the request or the parse throws. This differs from an empty list, which
		// means the reply held no vehicle elements.
		ArrayList<GetCarFromUserBean> list = null;
		try {
			String message = getCarListByUser(ip, port, username, key);
			ByteArrayInputStream stream = new ByteArrayInputStream(message.getBytes());
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			//禁止解析外部实体
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			CarListParse carListParse = new CarListParse();  
			reader.setContentHandler(carListParse);  
			reader.parse(new InputSource(stream)); 
			list = carListParse.getCarlist();
			
		} catch (Exception e) {
		}
		return list;
	}
	/**
	 * 
	 * @param ip	String IP
	 * @param port	String port
	 * @param username	username
	 * @param password	password
	 * @param key	key
	 * @return	UrlBody
	 * @throws IOException
	 */
	public String checkUserCanLogin(String ip,String port,String username,String password,String key) throws IOException{
		StringBuffer urlmessage = new StringBuffer();
		// Each query value is URL-encoded as UTF-8, so a space or "&" in the password is sent as
		// part of the value. The ip and port are inserted as given.
		URL url = new URL("http://"+ip+":"+port+"/publicXMLFeed?command=login&username=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Bounds only the connect phase, at 4000 ms.
		conn.setConnectTimeout(4000);
		conn.setRequestMethod("GET");
		// There is no status check here: HttpURLConnection throws IOException from getInputStream
		// on error statuses, and checkUser catches that as result "3".
		InputStream in = conn.getInputStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(in));  
		String line = new String();  
		try {
			while((line = br.readLine()) != null){  
				urlmessage.append(line);  
			}  
		} finally {
			br.close();
			conn.disconnect();
		}
		return urlmessage.toString();//获取到的XMLBean
	}
	public String getCarListByUser(String ip,String port,String username,String key) throws IOException{
		
		BufferedReader br = null;
		StringBuffer urlmessage = new StringBuffer();
		URL url = new URL("http://"+ip+":"+port+"/publicXMLFeed?command=vehiclelist2&username=" + URLEncoder.encode(username, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(4000);
		try {
			// A non-200 reply leaves urlmessage empty, and parsing that empty string in getCarList
			// throws, so the caller returns null.
			if(conn.getResponseCode() == 200){
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));   
				String line = new String();  
				while((line = br.readLine()) != null){  
					urlmessage.append(line);  
				}  
			}
		} finally {
			// br is still null when the status was not 200, hence the guard.
			if(br != null){
				br.close();
			}
			conn.disconnect();
		}
		return urlmessage.toString();//获取到的XMLBean
	}
}
