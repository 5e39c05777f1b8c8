/*
 * Wraps one FilterType value, All or Untagged, set at construction and read through getFilter.
 */
package co.alnoto.event;

public class ResourceFilter
{
	private FilterType filter;
	
	public enum FilterType{All,Untagged};
	
	public ResourceFilter(FilterType filter) {
		this.filter = filter;
	}
	
	public FilterType getFilter() {
		return filter;
	}
}
