/*
 * Builds Session objects for service ids from XML configuration kept in the app's assets. init
 * parses the manager's own configuration and checks that its root is named ServiceManager.
 * createService parses each id's services/<id>.xml once with a Loader, caches the resulting
 * PageInfo, and then builds a fresh Session from it on every call. loadServiceConfig reads that
 * file and inlines the asset files named by #include markers. Errors are reported through the
 * Result passed in rather than by thrown exceptions, except for the NullPointerException from a
 * failed asset read.
 */
package app.container;

import app.api.AppHost;
import app.api.Loader;
import app.api.PageInfo;
import app.api.Session;
import app.http.client.Result;
import app.http.client.ServiceParser;
import app.util.AppUtils;
import app.xml.XmlDocument;
import app.xml.XmlParser;
import app.xmlmodel.XmlNode;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceManager {
	
	public AppHost application = null;
	public XmlNode config = null;
	public String name;
	public boolean verbose = false;

	/**
	 * Matches "#include:" followed by one or more characters other than '#', up to the next '#'.
	 */
	public Pattern includePattern = Pattern.compile("#include:[^#]+#");
	/**
	 * Parsed configurations keyed by service id; an entry is stored only after the load and the
	 * parse both report no error, so a failed id is tried again on the next call.
	 */
	public Map<String, PageInfo> serviceConfigs = new HashMap<String, PageInfo>();

	/**
	 * Loads and parses the id's configuration on first use, then on every call creates a new
	 * Session from the cached PageInfo. If init got no file, config is null, and the lookup
	 * throws; the catch turns that into a failed response.
	 */
	public Session createService(String serviceId, Result response) {
		Session service = null;
		try {
			response.setSuccess();

			// VIEW
			if (!serviceConfigs.containsKey(serviceId)) {
				String markup = null;
				XmlNode template = config.getChild(serviceId);
				Loader parser = null;
				// An id with no child element in the manager configuration is parsed by the
				// default ServiceParser.
				if (template == null) {
					parser = new ServiceParser();
				} else {
					markup = template.getAttribute("configParserClass");
					if (markup == null) {
						response.setFailure();
						response.reason = serviceId
								+ ": configuration parser not defined";
						return null;
					}
					// The attribute goes through application.expandPackageName before it is used as a class
					// name. That class needs a public no-argument constructor and must implement
					// Loader.
					parser = (Loader) Class.forName(application.expandPackageName(markup)).getConstructor().newInstance();
				}
				parser.setHost(application);
				parser.setServiceName(serviceId);

				String xml = loadServiceConfig(serviceId, response);
				if (response.isError())
					return null;

				PageInfo instr = parser.parse(xml, response);
				if (response.isError())
					return null;
				serviceConfigs.put(serviceId, instr);
			}
			// :VIEW

			// CONTROLLER
			PageInfo instr = serviceConfigs.get(serviceId);
			// A null PageInfo from a parser that reported no error is cached as well, so this
			// check fails on every later call for that id.
			if (instr == null) {
				response.setFailure();
				response.reason = serviceId
						+ ": service configuration not found";
				return null;
			}

			// Unlike the parser attribute, the service class name goes to Class.forName as
			// written, without expandPackageName. A null name gives a DefaultService.
			String conf = instr.getServiceClass();
			if (conf == null) {
				// null controller
				service = new DefaultService();
			} else {
				service = (Session) Class.forName(conf).getConstructor()
						.newInstance();
			}
			// name becomes the service's URL prefix and verbose turns on local canned responses.
			service.setHost(application);
			service.setUrlPrefix(name);
			service.setUseLocalResponses(verbose);
			service.configure(instr, response);
			if (response.isError())
				return null;
			// :CONTROLLER
		} catch (Exception e) {
			// failure
			response.setFailure();
			response.setException(e);
		}
		return service;
	}

	/**
	 * Reads services/<name>.xml from assets and replaces each #include marker with the content of
	 * the asset it names.
	 */
	public final String loadServiceConfig(String name, Result response) {
		String xml = null;
		InputStream markup = null;
		
		try {
			markup = application.getAssets().open("services/" + name
					+ ".xml");
			xml = AppUtils.readStream(markup);
		} catch (Exception e) {
			response.setFailure();
			response.setException(e);
			e.getMessage();
			// a load failure ends in a NullPointerException for the caller
			throw new NullPointerException();
		}
		
		if (markup == null)
			return null;
		try {
			markup.close();
		} catch (Exception e) {
		}
		
		// The matcher scans the original text, so markers that arrive inside included files are
		// not expanded.
		Matcher matcher = includePattern.matcher(xml);
		String section = null;
		
		while (matcher.find()) {
			section = matcher.group();
			// All whitespace is stripped from the path: for example "#include: common/a.xml #"
			// opens the asset common/a.xml.
			section = section.replace("#include:", "");
			section = section.replace("#", "");
			
			section = section.replaceAll("\\t", "");
			section = section.replaceAll("\\n", "");
			section = section.replaceAll("\\s+", "");
			
			String references;
			try {
				markup = application.getAssets()
						.open(section);
				references = AppUtils.readStream(markup);
			} catch (Exception e) {
				response.setFailure();
				response.setException(e);
				e.getMessage();
				// a load failure ends in a NullPointerException for the caller
				throw new NullPointerException();
			}
			if (markup == null)
				return null;
			try {
				markup.close();
			} catch (Exception e) {
			}

			// The whole marker, "#include:" and "#" too, gives way to the included text, wherever
			// it stands in the document.
			xml = xml.replace(matcher.group(), references);
		}

		return xml;
	}

	/**
	 * Always stores app and starts with success. A null file, or a parse that yields no root node,
	 * leaves config unset without an error.
	 */
	public void init(AppHost app, String file, Result response) {
		this.application = app;
		response.setSuccess();

		if (file == null)
			return;
		XmlParser parser = new XmlParser();
		XmlDocument doc = parser.parse(file, response);
		if (response.isError())
			return;
		this.config = doc.rootNode;
		if (config == null)
			return;
		String attribute = config.getAttribute("name");
		if (AppUtils.isEmpty(attribute)) {
			response.setFailure();
			response.reason = "ServiceManager configuration name attribute is not set";
			return;
		}
		// The name attribute must be exactly ServiceManager, compared with case.
		if (!attribute.equals("ServiceManager")) {
			response.setFailure();
			response.reason = "ServiceManager configuration name attribute does not equal ServiceManager";
			return;
		}
	}
}
