// Stand-in for Intertrust Wasabi's Runtime class: present so the runtime loads; the DRM work is in jni.Runtime.
package com.intertrust.wasabi

object Runtime
