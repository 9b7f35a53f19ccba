/*
 * Resolves URIs to Spring resources through an XML catalog. Constructors build the catalog from
 * file paths. After injection, postConstruct hands it to the CacheableService bean, whose
 * resolvePublicAsUrl does the lookup and caches each URL by URI in the 'CatalogUriResolver' cache
 * until clearCache empties it. resolveUri only goes through that bean, so postConstruct must have
 * run first.
 */
package com.beltanix.semantic.uriresolver;

import com.beltanix.core.guava.File2FullPathStringFunction;
import com.beltanix.core.lang.ArrayHelper;
import com.beltanix.core.net.UriHelper;
import com.beltanix.exception.BeltanixException;
import com.beltanix.semantic.UriResolver;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.xml.resolver.Catalog;
import org.apache.xml.resolver.CatalogManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.stereotype.Service;

/**
 * Implementation of the {@link UriResolver} interface using an XML catalog.
 */
public class CatalogUriResolver implements UriResolver {
  private static final String  cacheNameCatalogUriResolver = "CatalogUriResolver";

  @Inject
  protected CacheableService   cacheableService;

  protected Catalog            catalog;

  public CatalogUriResolver(final File... catalogFiles) {
    // Files become full path strings and go through the String constructor.
    this(ArrayHelper.transform(File2FullPathStringFunction.file2FullPathString, catalogFiles));
  }

  public CatalogUriResolver(final String... catalogFiles) {
    catalog = initCatalog(catalogFiles);
  }

  protected Catalog initCatalog(final String[] catalogFiles) {
    final CatalogManager catalogManager = new CatalogManager();
    // A non-static catalog gives this manager its own catalog instead of a shared one, and a
    // missing CatalogManager.properties is not reported.
    catalogManager.setUseStaticCatalog(false);
    catalogManager.setIgnoreMissingProperties(true);
    // Paths are joined by ';', e.g. a.xml and b.xml become 'a.xml;b.xml'.
    catalogManager.setCatalogFiles(StringUtils.join(catalogFiles, ";"));
    return catalogManager.getCatalog();
  }

  @PostConstruct
  private void postConstruct() {
    cacheableService.setCatalog(catalog);
  }

  @Override
  public Resource resolveUri(final String uri) {
    final URL url = cacheableService.resolvePublicAsUrl(uri);
    return new UrlResource(url);
  }

  @Service
  public static class CacheableService {
    private Catalog catalog;

    public void setCatalog(final Catalog catalog) {
      this.catalog = catalog;
    }

    /**
     * Clears the cache of resolved URIs.
     */
    @CacheEvict(value = cacheNameCatalogUriResolver, allEntries = true)
    public void clearCache() {
    }

    @Cacheable(cacheNameCatalogUriResolver)
    public URL resolvePublicAsUrl(final String uri) {
      try {
        final String result = catalog.resolveURI(uri);
        // An unmapped URI throws; as Spring's cache stores only returned values, it is looked up
        // again on the next call.
        if (result == null) throw new BeltanixException("Catalog entry with URI '{}' not found.", uri);
        return new URL(UriHelper.fixUrl(result));
      } catch (final IOException e) {
        throw new BeltanixException(e);
      }
    }
  }
}
