/*
 * Static factory for in-memory and file-backed datasources, each returned only after init has run,
 * so callers can request connections straight away.
 */
package com.beltanix.sesame.template;

import java.io.File;

public class SesameDataSourceFactory {

    /**
     * Private, so the class is used only through its static methods.
     */
    private SesameDataSourceFactory() {}

    public static SesameDatasource createInMemoryDatasource() {
        SesameMemoryDatasourceImpl datasource = new SesameMemoryDatasourceImpl();
        datasource.init();
        return datasource;
    }

    public static SesameDatasource createFileDatasource(File file) {
        SesameFileDataSourceImpl datasource = new SesameFileDataSourceImpl(file);
        datasource.init();
        return datasource;
    }

}
