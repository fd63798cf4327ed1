/*
 * Turns an XML response string into a ServiceData whose DataMap holds the values a field map
 * names. accepts and handleResponse both pick the group of responseMap, or else of alternateMap,
 * whose name appears in the text as an opening tag followed by a space; handleResponse then parses
 * the XML and requires the root tag to equal that group's name. fillFields walks the group's
 * definitions recursively: uploads read attributes, fields read child elements, subgroups become
 * nested maps and page sources become lists with one map per repeated child. appContext must be
 * set through setHost before fillFields needs a default or a transform.
 */
package app.http.client;

import java.util.Collection;

import app.api.AppHost;
import app.api.Document;
import app.api.Manager;
import app.api.Node;
import app.api.PageGroup;
import app.api.PageSource;
import app.api.PdfDocument;
import app.api.Request;
import app.api.Resolver;
import app.util.AppUtils;
import app.xml.XmlParser;
import app.xmlmodel.XmlNode;

public class FieldMapResponseHandler
		implements Manager {
	public FieldRef responseMap = null;
	public FieldRef alternateMap = null;

	public AppHost appContext = null;


	public FieldMapResponseHandler() {
		return;
	}//<init>

	
	@Override
	public boolean accepts(String rs) {
		// Only text beginning with an XML declaration can qualify.
		if (rs.startsWith("<?xml")) {
			String objectName = null;
			String altName = null;
			if (responseMap != null) {
				if (responseMap.group != null) {
					objectName = responseMap.group.getName();
				}
			}

			if (alternateMap != null) {
				if (alternateMap.group != null) {
					altName = alternateMap.group.getName();
				}
			}

			// Without a primary group name nothing matches, even when the alternate map has one.
			if (AppUtils.isEmpty(objectName)) {
				return false;
			}

			// The trailing space means the tag must carry attributes: for a group named Reply,
			// "<Reply id=...>" matches but a bare "<Reply>" does not.
			if (rs.contains("<" +
					objectName + " ")) {
				return true;
			}
			else if (rs.contains("<" +
					altName + " ")) {
				return true;
			}
		}//end-if

		return false;
	}//accepts


	@Override
	public Request handleResponse(String rs, Result r) {
		String message = null;
		Request request = null;

		if (!rs.startsWith("<?xml")) {
			r.setFailure();
			message = "Content is not XML: " + rs;
		}
		else if (null == responseMap) {
			r.setFailure();
			message = "Fieldmap not set";
		}
		else {
			XmlNode root = null;
			XmlParser xr = null;
			PageGroup dataGroup = null;

			//
			//find the field map whose root object is the root tag of the content
			//
			xr = new XmlParser();
			root = xr.parse(rs, r).rootNode;

			// The primary group wins when both names occur; the alternate is tried only when the
			// primary tag is absent.
			if (responseMap.group != null
					&& rs.contains("<" + responseMap.group.getName() + " ")) {
				dataGroup = responseMap.group;
			}
			else if (alternateMap != null && alternateMap.group != null
					&& rs.contains("<" + alternateMap.group.getName() + " ")) {
				dataGroup = alternateMap.group;
			}

			request = new ServiceData();

			// With no matching group the root key is compared with null, which fails and leads to
			// the mismatch failure below.
			if (root.getKey().equals(dataGroup != null ? dataGroup.getName() : null)) {
				try {
					// fillFields writes every value into this map, which becomes the request's
					// field map only if filling finishes without an exception.
					DataMap fieldMap = new DataMap();

					Collection<PdfDocument> uploads = dataGroup.getPdfDocuments();
					Collection<PageGroup> groups = dataGroup.getChildren();
					Collection<Document> fields = dataGroup.getDocuments();
					Collection<PageSource> sources = dataGroup.getPageSources();

					fillFields(root,
							uploads, fields,
							groups, sources,
							fieldMap);

					((ServiceData)request).fieldMapSpec = fieldMap;
				}
				catch (Exception e) {
					// On an exception the failure code and reason are copied into the
					// ServiceData's own result, and the request is still returned without a field
					// map.
					r.setFailure();
					r.setException(e);

					ServiceData sd = (ServiceData)request;
					Result res = sd.result;

					res.code = r.code;
					res.reason = r.reason;
				}

				return request;
			}

			r.setFailure();
			message =
	     "response field map root object name does not match root tag in XML content";
		}//end-if

		// Every failure path ends here, returning null with the reason left on r.
		r.reason = message;

		return null;
	}//handleResponse


	@Override
	public void setResponseMap(FieldRef fr) {
		responseMap = fr;

		return;
	}//setResponseMap


	@Override
	public void setAlternateMap(FieldRef fr) {
		alternateMap = fr;

		return;
	}//setAlternateMap


	@Override
	public void setHost(AppHost ac) {
		appContext = ac;

		return;
	}//setHost


	/**
	 * Fills fvs, which must be a DataMap, from node p in a fixed order: uploads, fields,
	 * subgroups, then list tables. Subgroups and list rows recurse with their own definitions and
	 * a fresh map.
	 */
	public final void fillFields(XmlNode p,
				Collection<PdfDocument> uploads, Collection<Document> fields,
				Collection<PageGroup> groups, Collection<PageSource> sources,
				Node fvs) {

		String attrKey = null;
		String attrValue = null;

		//
		//data uploads
		for (PdfDocument f : uploads) {
			attrKey = f.getName();
			String screenName = f.getCode();

			// Reset for each item so a value from the previous item never carries over.
			attrValue = null;

			try {
				attrValue = p.getAttribute(attrKey);
			}
			catch (Exception e) {
				// a missing attribute counts as no value
			}//end-try

			// A missing value is stored only for downloaded items: visible ones get their path,
			// resolved through appContext when it names a constant, or "<no value>" if that
			// resolution fails; hidden ones store null. Items that are not downloaded are left out
			// of the map.
			if (null == attrValue) {
				if (f.isDownloaded()) {
					if (f.isVisible()) {
						attrValue = f.getPath();
						if (appContext.hasConstant(attrValue)) {
							Result res = new Result();
							attrValue = appContext.resolveSetting(attrValue, res);
							if (res.isError()) {
								attrValue = "<no value>";
							}
						}
					}
					else {
						attrValue = null;
					}

					((DataMap)fvs).putValue(screenName, attrValue);
				}//end-if

				continue;
			}//end-if

			//
			//transform response value to model value
			//
			if (f.isPinned()) {
				// For pinned items a template keyed by the raw value turns it into a setting name;
				// the resolved setting replaces the raw value only when resolution reports no
				// error, otherwise the raw value is kept.
				Resolver t = f.getTemplate(attrValue);
				if (t != null) {
					String screenFormat = t.resolve(attrValue);

					Result res = new Result();
					String resolved = appContext.resolveSetting(screenFormat, res);
					if (!res.isError()) {
						attrValue = resolved;
					}//end-if
				}//end-if
			}//end-if


			((DataMap)fvs).putValue(screenName, attrValue);
		}//end-for

		//
		//fields
		for (Document f : fields) {
			attrKey = f.getName();
			String screenName = f.getCode();
			attrValue = null;

			try {
				// Field values come from the text of a child element named after the field, not
				// from an attribute; a missing child leaves the value null.
				XmlNode ch = p.getChild(attrKey);

				attrValue = ch.getValue();
			}
			catch (Exception e) {
				// a missing child counts as no value
			}//end-try

			if (null == attrValue) {
				if (f.isDownloaded()) {
					if (f.isVisible()) {
						attrValue = f.getPath();
						if (appContext.hasConstant(attrValue)) {
							Result res = new Result();
							attrValue = appContext.resolveSetting(attrValue, res);
							if (res.isError()) {
								attrValue = "<no value>";
							}
						}
					}
					else {
						attrValue = null;
					}

					((DataMap)fvs).putValue(screenName, attrValue);
				}//end-if

				continue;
			}//end-if

			//
			//transform response value to model value
			//
			if (f.isPinned()) {
				Resolver t = f.getTemplate(attrValue);
				if (t != null) {
					String screenFormat = t.resolve(attrValue);

					Result res = new Result();
					String resolved = appContext.resolveSetting(screenFormat, res);
					if (!res.isError()) {
						attrValue = resolved;
					}//end-if
				}//end-if
			}//end-if


			((DataMap)fvs).putValue(screenName, attrValue);
		}//end-for

		//
		//subgroups
		for (PageGroup f : groups) {
			attrKey = f.getName();
			String screenName = f.getCode();
			XmlNode ch = null;

			try {
				// A subgroup whose child lookup throws is skipped, and a null child adds no entry
				// either.
				ch = p.getChild(attrKey);
			}
			catch (Exception e) {
				continue;
			}//end-try

			Collection<PdfDocument> childUploads = f.getPdfDocuments();
			Collection<PageGroup> childGroups = f.getChildren();
			Collection<Document> childFields = f.getDocuments();
			Collection<PageSource> childSources = f.getPageSources();

			DataMap groupVs = new DataMap();

			if (null != ch) {
				fillFields(ch,
						childUploads, childFields,
						childGroups, childSources,
						groupVs);
				((DataMap)fvs).putMap(screenName, groupVs);
			}//end-if
		}//end-for

		//
		//list tables
		for (PageSource f : sources) {
			f.getKey();
			String screenName = f.getTitle();

			// One list per page source gathers a map for every child matching each of its groups'
			// names, group by group, and is stored under the source's title even when empty.
			ResultList rs = new ResultList();

			for (PageGroup th :
				    f.getGroups()) {
				attrKey = th.getName();

				th.getCode();

				Collection<PdfDocument> childUploads = th.getPdfDocuments();
				Collection<Document> childFields = th.getDocuments();
				Collection<PageGroup> childGroups = th.getChildren();
				Collection<PageSource> sources1 = th.getPageSources();

				// Every child with this tag is taken, so three repeated <row> elements yield three
				// maps in the list.
				for (XmlNode n : p.findChildren(attrKey)) {

					DataMap groupVs = new DataMap();

					fillFields(n,
							childUploads, childFields,
							childGroups, sources1,
							groupVs);
					rs.addItem(groupVs);
				}//end-for
			}//end-for

			((DataMap)fvs).putChild(screenName, rs);
		}//end-for

	}//fillFields

}//FieldMapResponseHandler
