// Stand-in for the AMap search SDK (com.amap.api.services.core): a city suggested when a keyword
// search finds nothing; the host's geocoder gives none.
package com.amap.api.services.core;

public class SuggestionCity {
}
