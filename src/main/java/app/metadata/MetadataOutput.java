/*
 * Receives each Metadata that MetadataRenderer delivers at its presentation time.
 */
package app.metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
