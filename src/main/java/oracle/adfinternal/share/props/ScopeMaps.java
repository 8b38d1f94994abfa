package oracle.adfinternal.share.props;

import java.util.Map;

/**
 * Hands out the maps, by scope name ("Application", "Request", or a cache scope key), in which
 * {@link CacheConfigPropertyManager} keeps its shared instance, cached values and counters.
 */
public interface ScopeMaps
{
  Map<String, Object> getScopeMap(String scope);
}
