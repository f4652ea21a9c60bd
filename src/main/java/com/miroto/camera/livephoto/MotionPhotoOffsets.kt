package com.miroto.camera.livephoto

/**
 * Builds the XMP APP1 payload (namespace header included) of a motion photo: the video follows the
 * JPEG, and its Length in the container directory is its distance from the end of the file.
 */
internal object MotionPhotoOffsets {
    private const val XMP_NAMESPACE = "http://ns.adobe.com/xap/1.0/\u0000"

    /**
     * XIAOMI adds the MicroVideo tags, whose offset is likewise counted from the end of the file.
     * padding is the number of bytes between the JPEG and the video.
     */
    fun compute(
        videoSize: Long,
        presentationTimestampUs: Long,
        vendor: LivePhotoVendor = LivePhotoVendor.GENERIC,
        padding: Int = 0,
    ): ByteArray {
        val microVideo = if (vendor == LivePhotoVendor.XIAOMI) {
            """
    GCamera:MicroVideo="1"
    GCamera:MicroVideoVersion="1"
    GCamera:MicroVideoOffset="$videoSize"
    GCamera:MicroVideoPresentationTimestampUs="$presentationTimestampUs""""
        } else ""
        val xmp = """<x:xmpmeta xmlns:x="adobe:ns:meta/">
 <rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#">
  <rdf:Description rdf:about=""
    xmlns:GCamera="http://ns.google.com/photos/1.0/camera/"
    xmlns:Container="http://ns.google.com/photos/1.0/container/"
    xmlns:Item="http://ns.google.com/photos/1.0/container/item/"
    GCamera:MotionPhoto="1"
    GCamera:MotionPhotoVersion="1"
    GCamera:MotionPhotoPresentationTimestampUs="$presentationTimestampUs"$microVideo>
   <Container:Directory>
    <rdf:Seq>
     <rdf:li rdf:parseType="Resource">
      <Container:Item Item:Mime="image/jpeg" Item:Semantic="Primary" Item:Length="0" Item:Padding="0"/>
     </rdf:li>
     <rdf:li rdf:parseType="Resource">
      <Container:Item Item:Mime="video/mp4" Item:Semantic="MotionPhoto" Item:Length="$videoSize" Item:Padding="$padding"/>
     </rdf:li>
    </rdf:Seq>
   </Container:Directory>
  </rdf:Description>
 </rdf:RDF>
</x:xmpmeta>"""
        return (XMP_NAMESPACE + xmp).toByteArray(Charsets.UTF_8)
    }
}
