package cat.taulat.app.oauth.client.filter;

import cat.taulat.app.oauth.client.config.ClientConfiguration;
import cat.taulat.app.oauth.client.extractor.ClientExtractor;

/**
 * Filter interface expects to handle all variable attributes involved on install the OAuth authorization filter.
 *
 * @see ClientConfiguration
 * @see ClientExtractor
 */
public interface ClientFilter extends ClientConfiguration {

    /**
     * Returns all extraction details from user repository
     *
     * @return ClientExtractor
     */
    ClientExtractor getClientExtractor();

}
