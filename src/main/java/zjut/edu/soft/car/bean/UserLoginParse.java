/*
 * SAX handler for the login reply. Each login element sets the network flag, builds a new
 * UserLoginBean from its userid and checklogin attributes, and sets flag from checklogin.
 */
package zjut.edu.soft.car.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * sax解析登录结果xml
 * The login reply holds <login checklogin="1|0" userid=".."/>: checklogin "1" = accepted. Any
 * login element means the server answered (isHasNetWork).
 */
public class UserLoginParse extends DefaultHandler {
	private boolean flag = false;
	private boolean hasNetWork = false;
	private UserLoginBean userBean;
	public boolean getFlag(){
		return this.flag;
	}
	public UserLoginBean getUserBean(){
		return this.userBean;
	}
	public boolean isHasNetWork(){
		return this.hasNetWork;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(qName.equals("login")){
			hasNetWork = true;
			// A later login element replaces the bean and flag, so the last one counts.
			userBean = new UserLoginBean();
			userBean.setUserid(attributes.getValue("userid"));
			userBean.setChecklogin(attributes.getValue("checklogin"));
			// Calling equals on the constant means a null checklogin gives false instead of
			// throwing.
			flag = "1".equals(userBean.getChecklogin());
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
