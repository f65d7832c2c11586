/*
 * Stand-in for the photo filter library's native part, libNativeImageProcessor. Imageselection
 * loads it before any filter runs; the stand-in filters in stubs/com/zomato do their pixel work in
 * Java, so this library only has to load. The build compiles it with gcc for the machine it runs
 * on.
 */

/* Tells the JVM which JNI version the library needs: 1.6. */
int JNI_OnLoad(void *vm, void *reserved) {
    return 0x00010006;
}
