package elnoren.studio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

public class PropertiesLoader {

	/**
	 * The field initializers below run before this body, so the listener is already set when the
	 * request is sent.
	 */
	public PropertiesLoader(String url) {
		HttpRequest get = new HttpRequest(HttpMethods.GET);
		get.setUrl(url);
		Gdx.net.sendHttpRequest(get, listener);
	}
	private boolean loaded=false;
	private Array<Element> entries;
	private Element root;
	
	/**
	 * Parse element from Properties XML
	 */
	final void parseResponse(String response) {
		// Only a body containing a properties element is parsed. The empty-string test compares
		// references.
		if(response!=null&&response!=""&&response.indexOf("<properties>")!=-1) {
			loaded=true;
			XmlReader reader = new XmlReader();
			root = reader.parse(response);
			entries = root.getChildrenByName("entry");
		}
		
	}
	
	private HttpResponseListener listener=new ResponseHandler(this); 
	
}
