package app.http.client;

import app.api.AppHost;
import app.api.Document;
import app.api.Loader;
import app.api.PageGroup;
import app.api.PageInfo;
import app.xmlmodel.XmlNode;
import app.xml.XmlDocument;
import app.xml.XmlParser;
import app.util.AppUtils;
import java.util.List;

// parses a service definition XML and returns its configuration
public class ServiceParser implements Loader
{
	/**
	 * Set by setServiceName before parsing; the root name attribute must equal it exactly.
	 */
	public String serviceName = null;
	/**
	 * Set by setHost; needed whenever a class attribute is present, since class names are expanded
	 * through it.
	 */
	public AppHost appHost = null;
	
	@Override
	public PageInfo parse(String content, Result result)
	{
		// Checks run in order: root tag, name, url, requesttransform, responsetransform. The first
		// failure sets result and returns null.
		if (content == null)
		{
			// fail
			result.setFailure();
			result.reason = "content passed in is empty";
			return null;
		}
		
		try
		{
			XmlParser xmlParser = new XmlParser();
			XmlDocument xDoc = xmlParser.parse(content, result);
			// Parse errors arrive in result, so stop before reading the document.
			if (result.isError())
			{
				return null;
			}
			
			XmlNode root = xDoc.rootNode;
			XmlNode entry;
			String name;
			String className;
			String url;
			
			if (! root.getKey().equals("service"))
			{
				result.setFailure();
				result.reason = serviceName + ": service XML configuration not valid, missing service root tag";
				return null;	
			}

			name = root.getAttribute("name");
			if (name == null)
			{
				result.setFailure();
				result.reason = serviceName + ": service XML configuration not valid, missing name attribute";
				return null;	
			}
			
			// Case-sensitive match; a null serviceName always fails here.
			if (! name.equals(serviceName))
			{
				result.setFailure();
				result.reason = serviceName + ": service XML configuration not valid, name attribute does not match serviceName requested";
				return null;	
			}

			// get class name attribute
			className = root.getAttribute("class");
			// Only a non-empty service class is expanded; a missing or empty one is stored as read.
			if (!AppUtils.isEmpty(className))
			{
				className = appHost.expandPackageName(className);
			}

			// get service url from xml
			url = root.getAttribute("url");
			if (AppUtils.isEmpty(url))
			{
				result.setFailure();
				result.reason = serviceName + ": service XML configuration not valid, missing url attribute";
				return null;	
			}
			
			// start building return staging objects
			ServiceConfig serviceConfig = new ServiceConfig();
			serviceConfig.serviceName = name;
			serviceConfig.serviceClass = className;
			serviceConfig.serviceUrl = url;

			// get requesttransform section for given name or fail
			entry = root.getChild("requesttransform");
			if (entry== null)
			{
				result.setFailure();
				result.reason = serviceName + ": service XML configuration not valid, missing requesttransform entry";
				return null;	
			}
			
			// get class attribute.
			className = entry.getAttribute("class");
			// Hashed whenever present, even if empty, unlike the service class above.
			if (className != null)
			{
				serviceConfig.requestTransformClass = appHost.expandPackageName(className); 
			}

			// if type=="inline", read fieldmap
			String type = entry.getAttribute("type");
			// A missing type counts as inline; any other type leaves serviceConfig.requestMap null.
			if (type == null || type.equals("inline"))
			{
				// get field map
				XmlNode fieldMapElm = entry.getChild("fieldmap");
				if (fieldMapElm == null)
				{
					result.setFailure();
					result.reason = serviceName + ": service XML configuration not valid, missing requesttransform fieldmap entry";
					return null;	
				}
				
				FieldMap fieldMap = new FieldMap();
				parseFieldMap(fieldMap,fieldMapElm);
				serviceConfig.requestMap = fieldMap;
			}
	
            // parse response transform section
			entry = root.getChild("responsetransform");
			if (entry== null)
			{
				result.setFailure();
				result.reason = serviceName + ": service XML configuration not valid, missing responsetransform entry";
				return null;	
			}

			// get class attribute.
			className = entry.getAttribute("class");
			if (className != null)
			{
				// The expanded response class is what getResponseTransformClass returns.
				serviceConfig.responseTransformClass = appHost.expandPackageName(className);
			}

			// if type=="inline", read fieldmap
			type = entry.getAttribute("type");
			if (type == null || type.equals("inline"))
			{
				// get field map
				XmlNode fieldMapElm = entry.getChild("fieldmap");
				XmlNode fieldMap1Elm = entry.getChild("fieldmap1");
				// Accepts fieldmap, fieldmap1 or both, but at least one is required.
				if (fieldMapElm == null && fieldMap1Elm == null)
				{
					result.setFailure();
					result.reason = serviceName + ": service XML configuration not valid, missing responsetransform fieldmap entry";
					return null;	
				}

				if (fieldMapElm != null)
				{
					// parse response transform into tree
					FieldRef mRef = new FieldRef();
					// An object child is required; without one parseObject throws and the catch
					// below marks the load failed.
					XmlNode rootElm = fieldMapElm.getChild("object");
					
					PageGroup group = new ReportGroup();
					parseObject(rootElm, group);

					mRef.group = group;					
					
					// put this in serviceConfig
					serviceConfig.responseMap = mRef;
				}

				if (fieldMap1Elm != null)
				{
					// parse response transform into tree
					FieldRef mRef = new FieldRef();
					XmlNode rootElm = fieldMap1Elm.getChild("object");
					
					PageGroup group = new ReportGroup();
					parseObject(rootElm, group);

					mRef.group = group;					
					
					// put this in serviceConfig
					serviceConfig.alternateResponseMap = mRef;
				}				
			}
			
			result.setSuccess();
			
			// return object
			return serviceConfig;
		}
		catch (Exception e)
		{
			// setFailure must come first: it sets code 1, then setException replaces its generic
			// reason with the exception text.
			result.setFailure();
			result.setException(e);
			return null;
		}
	}

	// field is a key value leaf. It may be nested in other elements
	public final void parseField(XmlNode fieldE, Document field)
	{
		// pick source attribute
		String source = fieldE.getAttribute("source");
		
		// pick target
		String target = fieldE.getAttribute("target");
		
		String value;
		String key;
		
		// get required
		String required = fieldE.getAttribute("required");
		
		// get use default
		String useDefault = fieldE.getAttribute("useDefault");
		
		// get use validator
		String useValidator = fieldE.getAttribute("useValidator");
		
		// get use converter
		String useConverter = fieldE.getAttribute("useConverter");

		XmlNode defaultE;
		DefaultValue converter;
		XmlNode converterItem;
		List<XmlNode> converters;

		// The Document must be a ResponseInfo or the cast throws. Raw attribute text goes to
		// setRepeatable (required), setRequired (useDefault) and setClearable (useConverter).
		ResponseInfo field_ = (ResponseInfo) field;
		field_.key = source;
		field_.value = target;
		field_.setRepeatable(required);
		field_.setRequired(useDefault);
		field_.setClearable(useConverter);
		
		// get default value element if use default is true
		if (useDefault != null && useDefault.toUpperCase().equals("YES"))
		{
			// useDefault matches YES in any case, and a default child must then exist for the next
			// line to run.
			defaultE = fieldE.getChild("default");
			value = defaultE.getAttribute("value");
			
			field_.setDefaultValue(value);
		}

		// get converter specs and place into fieldmap entry
		if (useConverter != null && useConverter.toUpperCase().equals("YES"))
		{
			// Each converter maps its from text to a fixed to value; a repeated from replaces the
			// earlier converter.
			converters = fieldE.findChildren("converter");
						
			for (int j=0;j<converters.size();j++)
			{
				converterItem = converters.get(j);
				
				key = converterItem.getAttribute("from");
				value = converterItem.getAttribute("to");
				
				// create a default resolver that resolves specified value to=value
				converter = new DefaultValue();
				converter.defaultValue = value;
		        
		        // an associative array
				field_.transforms.put(key,converter);			
			} // for (int j...
		} // if use converter
	}
	
	/**
	 * Fills a group from an object element: attribs, fields, nested objects and arrays, each keyed
	 * by its source attribute. Nested objects recurse, so depth follows the XML.
	 */
	public final void parseObject(XmlNode pNode, PageGroup group)
	{
		XmlNode objectE;
		XmlNode fieldE;
		XmlNode attribE;
		XmlNode httpArrayE;
		XmlNode _objectE;
		
		List<XmlNode> nodes = null;

		ResponseInfo field;
		AttributeField attrib;
		
		String node = pNode.getAttribute("source");
		String module = pNode.getAttribute("target");

		// Requires a ReportGroup; every caller here passes one.
		ReportGroup group_ = (ReportGroup) group;
		group_.name = node;
		group_.code = module;
		
		// get attributes
		nodes = pNode.findChildren("attrib");
		for (int i=0;i<nodes.size();i++)
		{
			attrib = new AttributeField();
			attribE = nodes.get(i);
			parseField(attribE,attrib);
			group_.addPdfDocument(attrib.key,attrib);
		}

		// get fields
		nodes = pNode.findChildren("field");
		for (int i=0;i<nodes.size();i++)
		{
			field = new ResponseInfo();
			fieldE = nodes.get(i);
			parseField(fieldE,field);
			group_.addDocument(field.key,field);
		}
		
		// get objects
		nodes = pNode.findChildren("object");
		for (int i=0;i<nodes.size();i++)
		{
			ReportGroup object = new ReportGroup();
			objectE = nodes.get(i);
			parseObject(objectE,object);
			// A nested object with the same source as an earlier one is stored under the same key.
			group_.addChild(object.name,object);
		}

		// get arrays
		nodes = pNode.findChildren("array");
		for (int i=0;i<nodes.size();i++)
		{
			ArrayMapping array = new ArrayMapping();
			httpArrayE = nodes.get(i);
			
			String node_ = httpArrayE.getAttribute("source");
			String module_= httpArrayE.getAttribute("target");
			
			array.source = node_;
			array.target = module_;
			
			// add children to array
			List<XmlNode> nodes_ = httpArrayE.findChildren("object");
			for (int j=0;j<nodes_.size();j++)
			{
				// Array children keep document order and have no keys.
				PageGroup _object = new ReportGroup();
				_objectE = nodes_.get(j);
				parseObject(_objectE,_object);
				array.addObject(_object);
			}
				
			// add array to structure
			group_.addPageSource(array.getKey(),array);
		}
	}
	
	// reads the field entries of a request fieldmap into the map
	public final void parseFieldMap(FieldMap map,XmlNode fieldMapE)
	{
		XmlNode fieldE;
		
		List<XmlNode> nodes = null;

		Document field;
		
		// get fields
		nodes = fieldMapE.findChildren("field");
		for (int i=0;i<nodes.size();i++)
		{
			// pick source attribute
			String source = null;
			
			// pick target
			String target = null;
			
			String value;
			String key;
			
			// get required
			String required = null;
			
			// get use default
			String useDefault = null;
			
			// get use validator
			String useValidator = null;
			
			// get use converter
			String useConverter = null;

			XmlNode defaultE;
			DefaultValue converter;
			XmlNode converterItem;
			List<XmlNode> converters;

			// Unlike parseField, attributes go straight into fields and only when present, so
			// ResponseInfo's own defaults remain for missing ones.
			field = new ResponseInfo();
			fieldE = nodes.get(i);

			// get fields from node
			source = fieldE.getAttribute("source");
			
			// pick target
			target = fieldE.getAttribute("target");
			
			// get required
			required = fieldE.getAttribute("required");
			
			// get use default
			useDefault = fieldE.getAttribute("useDefault");
			
			// get use validator
			useValidator = fieldE.getAttribute("useValidator");
			
			// get use converter
			useConverter = fieldE.getAttribute("useConverter");
			
			ResponseInfo field_ = (ResponseInfo) field;
			field_.key = source;
			field_.value = target;
			
			if (required != null)			
			{
				field_.repeatable = required;
			}
			
			if (useDefault != null )
			{
				field_.required = useDefault;
			}

			if (useConverter != null)
			{
				field_.clearable = useConverter;
			}
			
			// get default value element if use default is true
			if (useDefault != null && useDefault.toUpperCase().equals("YES"))
			{
				defaultE = fieldE.getChild("default");
				value = defaultE.getAttribute("value");
				
				// A default element without a value keeps the previous defaultValue.
				if (value != null)
				{
					field_.defaultValue = value;
				}
			}

			// get converter specs and place into fieldmap entry
			if (useConverter != null && useConverter.toUpperCase().equals("YES"))
			{
				converters = fieldE.findChildren("converter");
							
				for (int j=0;j<converters.size();j++)
				{
					converterItem = converters.get(j);
					
					key = converterItem.getAttribute("from");
					value = converterItem.getAttribute("to");
					
			        converter = new DefaultValue();
			        converter.defaultValue = value;

			        field_.transforms.put(key,converter);
				} // for (int j...
			} // if use converter

			// Keyed by source: a missing source gives a null key, and a repeated source keeps only
			// the last field.
			map.fields.put(field_.key,field);
		}
	}

	@Override
	public void setHost(AppHost host)
	{
		appHost = host;
	}

	/**
	 * Only records which service to load next; nothing is released.
	 */
	@Override
	public void setServiceName(String item)
	{
		serviceName =  item;
	}
}
