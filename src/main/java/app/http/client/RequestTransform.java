package app.http.client;

import app.api.AppHost;
import app.api.Document;
import app.api.Factory;
import app.labels.LabeledValue;

// transform friendly field names to request names
public class RequestTransform implements Factory
{
	public FieldMap fieldMap = null;
	
	public RequestTransform()
	{
		
	}
	
	@Override
	public void configure(FieldMap map)
	{
		fieldMap = map;
	}
	
	/**
	 * Pairs each field's code with the bag value under its name, or with a default; any error
	 * marks result failed and returns null.
	 */
	@Override
	public TransformResult createResult(AppHost appHost,SettingsBag bag, Result result)
	{
		TransformResult gTxResult = new TransformResult();
		
		if (fieldMap==null)
		{
			result.setFailure();
			result.reason = "Fieldmap not specified for requestTransform";
			return null;	
		}

		gTxResult.message = null;
		
		String nRef = null;
		String vRef = null;
		
		String specVal = null;

		// cycle through map checking required values are available
		for (Document _finfo : fieldMap.fields.values())
		{
			nRef = _finfo.getName();
			vRef = _finfo.getCode();

			// check if bag has value for specified field
			specVal = bag.values.get(nRef);
			// Without a bag value, fields failing isDownloaded are skipped, while those passing it
			// but failing isVisible fail the whole request.
			if (specVal == null)
			{
				// skip fields that are not flagged for a default
				if (! _finfo.isDownloaded())
				{
					// no value,no default
					continue;
				}

				// value not set, if no default bail
				if (! _finfo.isVisible())
				{
					result.setFailure();
					result.reason = nRef + ": field is required but no value was set. Either set default or "
							+ "set a value";
					return null;
				}

				specVal = _finfo.getPath();
				// The path goes through resolveSetting only when hasConstant accepts it; otherwise
				// the path text itself is sent.
				if (appHost.hasConstant(specVal))
				{
					specVal = appHost.resolveSetting(specVal,result);
					if (result.isError())
					{
						return null;
					}
				} // if
			} // if


			// Items follow HashMap order, not the order fields appear in the XML.
			gTxResult.items.add(new LabeledValue(vRef,specVal));
		}
		
		return gTxResult;
	}
}
