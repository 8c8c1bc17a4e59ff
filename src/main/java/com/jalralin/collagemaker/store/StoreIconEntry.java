package com.jalralin.collagemaker.store;

/**
 * One file of a download batch: where it comes from, where it goes, the key its progress is
 * reported under (null when only the package is told), and whether it is a zip to unpack in
 * place.
 */
class StoreIconEntry {
  /**
   * All fields are final, so an entry is fixed once the batch is built.
   */
  final String url;
  final String path;
  final String key;
  /**
   * When true, the file at path is unpacked into the parent folder of path.
   */
  final boolean unzip;

  StoreIconEntry(String url, String path, String key, boolean unzip) {
    this.url = url;
    this.path = path;
    this.key = key;
    this.unzip = unzip;
  }
}
