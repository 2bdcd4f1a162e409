/*
 * Plain holder that Firestore fills from a soundfont document through toObject. Each @PropertyName
 * maps a snake_case document field onto a camelCase field, so renaming a Java field keeps the
 * mapping, while changing an annotation value breaks it.
 */
package it.selvitia.midi.soundfont;

import com.google.firebase.firestore.PropertyName;

/** SoundFont information downloaded from Firestore DB, filled in by {@link SoundFontViewModel}.
  * */
public class FirestoreSoundFont  {

    /**
     * Has no annotation and is not read from the document; it is assigned from the snapshot id
     * after mapping, and the view model uses it to match downloads to documents.
     */
    public String documentId;

    @PropertyName("name")
    public String name;

    @PropertyName("info")
    public String info;

    @PropertyName("compressed")
    public boolean compressed;

    @PropertyName("size_download_mb")
    public int sizeDownloadMb;

    @PropertyName("size_original_mb")
    public int sizeOriginalMb;

    @PropertyName("uri_download")
    public String uriDownload;

    @PropertyName("uri_info")
    public String uriInfo;

    @Override
    public String toString() {
        return "FirestoreSoundFont{" +
                "documentId='" + documentId + '\'' +
                ", name='" + name + '\'' +
                ", uriDownload='" + uriDownload + '\'' +
                ", uriInfo='" + uriInfo + '\'' +
                ", compressed=" + compressed +
                ", sizeDownload=" + sizeDownloadMb +
                ", sizeOriginal=" + sizeOriginalMb +
                ", info='" + info + '\'' +
                '}';
    }

}
