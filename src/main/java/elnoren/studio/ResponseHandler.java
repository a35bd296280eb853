/*
 * Forwards the text body of each HTTP response to the PropertiesLoader for parsing. Failure and
 * cancellation do nothing, so the loader keeps its current state.
 */
package elnoren.studio;

import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;

class ResponseHandler implements HttpResponseListener{

	final PropertiesLoader loader;
	ResponseHandler(PropertiesLoader loader) {
		this.loader=loader;
	}

	@Override
	public void handleHttpResponse(HttpResponse httpResponse) {
		loader.parseResponse(httpResponse.getResultAsString());
		
	}

	@Override
	public void failed(Throwable t) {
		
	}

	@Override
	public void cancelled() {
		
	}

}
