/*
 * Logs in to a web portal and uploads an XML file by writing HTTP/1.0 requests over plain sockets
 * and scraping the HTML replies with regular expressions. login fetches the login form for its
 * build id, posts the credentials, keeps the session cookie and checks the topscores page.
 * uploadXML needs that cookie: it fetches the upload form's three hidden values, posts the file as
 * multipart data, then re-fetches the page and looks for the success text. The cookie and the
 * scraped form values are state shared between these steps, so login must come before uploadXML,
 * and logout clears them. Each public method returns a status string, "OK" on success.
 */
package wsg.game.pp;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WSGPSPortalConnection {
	
	/**
	* @uml.property  name="fCookie"
	 */
	private String fCookie;
	/**
	* @uml.property  name="fLoginFormBuildID"
	 */
	private String fLoginFormBuildID;
	/**
	* @uml.property  name="fXMLFormBuildID"
	 */
	private String fXMLFormBuildID;
	/**
	* @uml.property  name="fXMLFormToken"
	 */
	private String fXMLFormToken;
	/**
	* @uml.property  name="fXMLFormID"
	 */
	private String fXMLFormID;

	public static final int HTTP_GET = 0;
	public static final int HTTP_POST = 1;
	public static final String CRLF = "\r\n";
	/**
	 * File in app storage that receives the last upload-verification page; each write replaces the
	 * previous copy.
	 */
	String filename = "log.txt";
	/**
	* @uml.property  name="context"
	 */
	Context context;
	
	/**
	 * Every session field starts null. login fills the cookie and the login form id, and uploadXML
	 * fills the three XML form values; a null cookie means not logged in.
	 */
	public WSGPSPortalConnection(Context c) {
		this.context = c;
		fCookie = null;
		fLoginFormBuildID = null;
		fXMLFormBuildID = null;
		fXMLFormToken = null;
		fXMLFormID = null;
	}
	
	/**
	 * Opens a new socket for each call and sends a minimal request: the request line, an optional
	 * Cookie header and, for POST, Content-Type and Content-Length. Content-Length counts the
	 * body's UTF-8 bytes, which matches the UTF-8 writer, so non-ASCII text is counted correctly.
	 * An empty line ends the headers.
	 */
	private String sendSimpleRequestMessage(int requestType, String host, int port, 
		String path, String cookie, String contentType, String body) throws Exception
	{
		InetAddress i = InetAddress.getByName(host);
		Socket s = new Socket(i, port);
		BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(),"UTF8"));

		if (requestType == HTTP_GET) {
			wr.write("GET " + path + " HTTP/1.0" + CRLF);
		} else if (requestType == HTTP_POST) {
			wr.write("POST " + path + " HTTP/1.0" + CRLF);
		} 
		if (cookie != null) {
			wr.write("Cookie: " + cookie + CRLF);
		}
		
		if (requestType == HTTP_POST) {
			wr.write("Content-Type: " + contentType + CRLF);
		    wr.write("Content-Length: " + body.getBytes("UTF8").length + CRLF);		    
		}
		
		wr.write(CRLF);
		if (requestType == HTTP_POST) {
			wr.write(body);
		}		
		
		wr.flush();

		// HTTP/1.0 closes the connection after the reply, so reading to end of stream collects the
		// whole response, status line and headers included, with each line ended by "\n".
		BufferedReader rd = new BufferedReader(new InputStreamReader(s.getInputStream()));
		String response = "";
		String data;
		while ((data = rd.readLine()) != null)
		{
			response += data + "\n";
		}
		
		wr.close();
		rd.close();
		s.close();
		
		/* RESPONSE
		 * ==========================================
		 * HTTP/1.x {response code} blah blah blah ...
		 * Header: blah\n
		 * Header: blah\n
		 * ...
		 * <HTML Blah blah blah ...>
		 * ==========================================
		 */
		return response;
	}
	
	/**
	 * Sends an HTTP request to the PS portal, portal.example on port 80 unless the system
	 * properties portal.host and portal.port name another.
	 */
	private String sendHTTPRequestToPSPortal(int requestType, String path, 
		String cookie, String contentType, String body) throws Exception
	{
		// Integer.getInteger falls back to 80 when portal.port is unset or is not a number.
		return sendSimpleRequestMessage(requestType, System.getProperty("portal.host", "portal.example"),
			Integer.getInteger("portal.port", 80), path, cookie, contentType, body);
	}
	
	private String sendGETRequestToPSPortal(String path, String cookie) throws Exception
	{
		return sendHTTPRequestToPSPortal(HTTP_GET, path, cookie, null, null);
	}
	
	private String sendPOSTRequestToPSPortal(String path, String cookie, String contentType, String body) throws Exception
	{
		return sendHTTPRequestToPSPortal(HTTP_POST, path, cookie, contentType, body);
	}
	
	private String sendInitialGET() {
		// Returns "OK" even when no form_build_id is found. The field then keeps its previous
		// value, which is null after construction, and encoding null in sendLoginPOST throws; that
		// is reported as "Cannot connect to portal".
		String result = "Cannot connect to portal"; //returned if connection error
		try {
			String response = sendGETRequestToPSPortal("/psportal/", null);
			
			// extract required information
			Pattern p = Pattern.compile("name=\"form_build_id\" id=\"(.+?)\"");
			Matcher m = p.matcher(response);
			if (m.find())
				fLoginFormBuildID = m.group(1);
			
			result = "OK";
		} catch (Exception e) {
		}
		return result;
	}
	
	private String sendLoginPOST(String uname, String pass) {
		String result;
		try {
			String body = "name=" + URLEncoder.encode(uname, "UTF-8") + 
				"&pass=" + URLEncoder.encode(pass, "UTF-8") +
				"&op=" + URLEncoder.encode("Log in", "UTF-8") +
				"&form_build_id=" + URLEncoder.encode(fLoginFormBuildID, "UTF-8") +
				"&form_id=" + URLEncoder.encode("user_login_block", "UTF-8");
			String response = sendPOSTRequestToPSPortal("/psportal/?q=topscores&destination=topscores", null,
				"application/x-www-form-urlencoded", body);
			
			// EXTRACT RESULT FLAGS/VALUES
			Pattern p = Pattern.compile("Set-Cookie: (.+?);");
			// The first find skips one match, so the cookie comes from the second Set-Cookie
			// header. The non-greedy group stops at the first ';', which keeps only name=value. A
			// reply with fewer than two such headers is reported as incorrect login details.
			Matcher m = p.matcher(response);
			m.find();
			if (m.find()){
				fCookie = m.group(1);
				result = "OK";    				
			} else {
				fCookie = null;
				result = "Incorrect login details";
			}
						
		} catch (Exception ex) {
			fCookie = null;
			result = "Cannot connect to portal";
		}
		return result;
	}
	
	/**
	 * If login is successful, a GET is sent to topscores. If the user is logged in, "logged-in" appears in the body of the download HTML page.
	 * If not, "not-logged-in" appears instead.
	 * @return Returns "Error logging in" unless the word "logged-in" appears, other than within
	 * "not-logged-in", after the GET request.
	 */
	private String sendVerificationGET() {
		String result;
		try {
			// The cookie from sendLoginPOST is sent so that the page reflects this session's login
			// state.
			String response = sendGETRequestToPSPortal("/psportal/?q=topscores", fCookie);
			
			//CHECK FOR RESPONSE FLAG/VALUES
			if (response.replace("not-logged-in", "").contains("logged-in"))
				result = "OK";
			else
				result = "Error logging in";	
		} catch (Exception e) {
			e.printStackTrace();
			result = "Cannot connect to portal";
		}
		return result;
	}
	
	private String sendInitialXMLGET() {
		String result = "Cannot connect to portal"; //returned if connection error
		try {
			String response = sendGETRequestToPSPortal("/psportal/?q=xmlparser", fCookie);
			
            // The check runs against the whole reply, status line included. uploadXML turns this
            // "Forbidden" into "Cannot connect to portal", like any other result that is not "OK".
            if (response.contains("403 Forbidden")) {
            	result = "Forbidden";
            } else {	
				// EXTRACT 3 FORM FLAGS/VALUES      			
				Pattern p = Pattern.compile("name=\"form_build_id\" id=\"(.+?)\"");
				// Without DOTALL, .+? cannot cross a line break, so each attribute and its value
				// must sit on the same HTML line. A field that is not found keeps its old value.
				Matcher m = p.matcher(response);
				if (m.find())
					fXMLFormBuildID = m.group(1);
				
				p = Pattern.compile("name=\"form_token\".+?value=\"(.+?)\"");
				m = p.matcher(response);
				if (m.find())
					fXMLFormToken = m.group(1);
	    		
				p = Pattern.compile("name=\"form_id\".+?value=\"(.+?)\"");
				m = p.matcher(response);
				if (m.find())
					fXMLFormID = m.group(1);
				
				System.out.println(fXMLFormBuildID);
				System.out.println(fXMLFormToken);
				System.out.println(fXMLFormID);
				
				result = "OK";
            }
        } catch (Exception e) {
        }
		return result;
	}
	
	private String sendUploadXMLPOST(String xmlFilename) {
		Log.d("sendUploadXMLPost",xmlFilename);
		// This result is kept when the file cannot be opened: FileNotFoundException, a subclass of
		// IOException, is caught first and leaves it unchanged.
		String result = "File not found";//returned if file error
		try {		
			//read file
			FileInputStream fis = context.openFileInput(xmlFilename);		              
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            
            //send xml file        		    
            String body = "------WebKitFormBoundaryR2buBZczeNrYitkg" + CRLF;
            // Each part starts with "--" plus the boundary declared in the Content-Type header,
            // and the last line adds a trailing "--" to close the form. The parts are the file,
            // the op value and the three scraped form fields.
            body += "Content-Disposition: form-data; name=\"files[file_upload]\"; filename=\"xmlfile.xml\"" + CRLF;
            body += "Content-Type: text/xml" + CRLF + CRLF;
            
            String str;
            while ((str = br.readLine()) != null) {
            	// Each file line loses its leading and trailing whitespace and is ended with CRLF.
            	body += str.trim() + CRLF;
            }
            
            fis.close();
            
            body += "------WebKitFormBoundaryR2buBZczeNrYitkg" + CRLF;
            body += "Content-Disposition: form-data; name=\"op\"" + CRLF + CRLF;
            body += "Submit" + CRLF;
            
            body += "------WebKitFormBoundaryR2buBZczeNrYitkg" + CRLF;
            body += "Content-Disposition: form-data; name=\"form_build_id\"" + CRLF + CRLF;
            body += fXMLFormBuildID + CRLF;
            
            body += "------WebKitFormBoundaryR2buBZczeNrYitkg" + CRLF;
            body += "Content-Disposition: form-data; name=\"form_token\"" + CRLF + CRLF;
            body += fXMLFormToken + CRLF;
            
            body += "------WebKitFormBoundaryR2buBZczeNrYitkg" + CRLF;
            body += "Content-Disposition: form-data; name=\"form_id\"" + CRLF + CRLF;
            body += fXMLFormID + CRLF;
            
            body += "------WebKitFormBoundaryR2buBZczeNrYitkg--" + CRLF;        
			
            String response = sendPOSTRequestToPSPortal("/psportal/?q=xmlparser", fCookie,
        			"multipart/form-data; boundary=----WebKitFormBoundaryR2buBZczeNrYitkg", body);
            
            Log.d("PRINT!!!", response);
            // "OK" here only means the request was sent; sendVerificationXMLGET judges whether the
            // server accepted the file.
            result = "OK";
		} catch (FileNotFoundException e) { //can't find file to send		
		} catch (IOException e) { //can't read file
			result="Error reading file";
		} catch (Exception e) { //cannot send
			result = "Cannot connect to portal";
		}		
		return result;
	}
	
	private String sendVerificationXMLGET() {
		String result;
		try {
			// A second GET of the upload page. Its text is saved to log.txt, and a failure to save
			// is only printed, so it does not change the result.
			String response = sendGETRequestToPSPortal("/psportal/?q=xmlparser", fCookie);
            
            FileOutputStream fOut = null;
            OutputStreamWriter osw = null;
    		try {
    			Log.d("RESPONSE GALORE", response);
    			fOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
    			osw = new OutputStreamWriter(fOut);
    			//---write the string to the file---
    			osw.write(response);
    			osw.flush();
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			try {
    				if (osw != null)
    					osw.close();
    				if (fOut != null)
    					fOut.close();
    			} catch (IOException ioe) {
    				ioe.printStackTrace();
    			}
    		}                    
    					
			// The outcome is read only from this phrase in the page.
			if (response.contains("File successfully uploaded and parsed"))
				result="OK";
			else
				result="Error uploading XML file";
		} catch (Exception ex) {
			ex.printStackTrace();
			result = "Cannot connect to portal"; //returned if connection error
		}
		return result;		
	}
	
	/**
	 * Stops at the first step that does not return "OK". A failed initial GET is reported as
	 * "Cannot connect to portal", and the later steps return their own messages.
	 */
	public String login(String uname, String pass) {
		String result;
		String gr = sendInitialGET();
		if (!gr.equals("OK")) {
			result = "Cannot connect to portal";
			return result;
		}
		
		result = sendLoginPOST(uname, pass);
		if (!result.equals("OK"))
			return result;
		result = sendVerificationGET();
		return result;
	}
	
	public String uploadXML(String filename) {
		String result;
		// Without a cookie, the upload stops before any network request.
		if (fCookie == null) {
			result = "Not logged in";
			return result;
		}
		
		String gr = sendInitialXMLGET();
		if (!gr.equals("OK")) {
			result = "Cannot connect to portal";
			return result;
		}	
		Log.d("uploadXML",filename);
		result = sendUploadXMLPOST(filename);
		if (!result.equals("OK"))
			return result;
		result = sendVerificationXMLGET();
		return result;
	}
	
	public String logout() {
		String result;
		try {
			if (fCookie == null) {
				result = "Not logged in";
				return result;
			}
			// The response is not inspected. The session fields are cleared once the request
			// completes; a network error leaves them set and reports "Cannot connect to portal".
			sendGETRequestToPSPortal("/psportal/?q=logout", fCookie);
            
			fCookie = null;
			fLoginFormBuildID = null;
			fXMLFormBuildID = null;
			fXMLFormToken = null;
			fXMLFormID = null;
			result = "OK";
		} catch (Exception e) {
			result = "Cannot connect to portal";
		}
		
		return result;
	}
}
