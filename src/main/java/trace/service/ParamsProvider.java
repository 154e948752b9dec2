/*
 * Supplies extra parameters as a map from string keys to string values.
 */
package trace.service;

import java.util.Map;

public abstract interface ParamsProvider {
	public abstract Map<String, String> getExtraParams();
}
