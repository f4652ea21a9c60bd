/*
 * Wires a TbsWebView to a JavaScript bridge that reports clicks on chosen page elements and can
 * save the page's HTML to the Downloads folder. create turns on JavaScript, registers a
 * JsCallbackBridge under the name local_obj, and adds a ScriptInjectClient, which injects the hook
 * script on every resource load. That script reads the Query list back through the bridge and
 * finds one element per query. It then adds a click listener to each element found, and the
 * listener calls the bridge's throttled callback, which runs the Kotlin callback. injectSaveScript
 * sends the document's outerHTML through the same bridge to saveHtml.
 */
package com.jalvazo.diary.tbs

import android.annotation.SuppressLint
import android.os.Environment
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Instances come only from create, which sets both lateinit fields before returning.
 */
class JsInjector private constructor() {
    lateinit var view: TbsWebView
    lateinit var bridge: JsCallbackBridge

    companion object {
        @SuppressLint("SetJavaScriptEnabled")
        fun create(view: TbsWebView, list: List<Query>, callback: () -> Unit): JsInjector {
            val injector = JsInjector()
            injector.view = view
            injector.bridge = JsCallbackBridge(callback, list)
            view.settings.javaScriptEnabled = true
            // The name local_obj must match the window.local_obj calls in both generated scripts,
            // and the bridge is built first so that it exists when it is registered.
            view.addJavascriptInterface(injector.bridge, "local_obj")
            view.addWebViewClient(ScriptInjectClient(injector))

            return injector
        }
    }

    fun injectSaveScript(){
        // Loading a javascript: URL runs the snippet in the current page instead of navigating, so
        // a page must already be loaded for outerHTML to hold its content.
        view.loadUrl(buildSaveScript())
    }

    private fun buildSaveScript(): String {
        val builder = StringBuilder()
        builder.append("javascript:")
        builder.append("window.local_obj.saveSource(document.documentElement.outerHTML);")

        return builder.toString()
    }

    class JsCallbackBridge(private val callback: () -> Unit, private val queries: List<Query>) {

        /**
         * Holds values passed from JavaScript to setClick; setClick skips duplicates, and hasClick
         * tests membership with equals.
         */
        private val clickedElements = arrayListOf<Any?>()
        private val indexes: ArrayList<Int> by lazy {
            arrayListOf()
        }

        /**
         * Set when the bridge is built, so a callback that arrives within the first second after
         * construction is also dropped.
         */
        private var lastCallbackTime: Long = System.currentTimeMillis()

        /**
         * Keeps indexes unique; callback empties the list each time it actually fires.
         */
        @JavascriptInterface
        fun addIndex(index: Int) {
            if (indexes.contains(index))
                return
            indexes.add(index)
        }

        @JavascriptInterface
        @Synchronized
        fun callback() {
            /*两次回调之间至少间隔1秒*/
            if (System.currentTimeMillis() - lastCallbackTime > 1000) {
                // Example: if the last accepted call was at 0 ms, a call at 800 ms is ignored,
                // while a call at 1200 ms runs the callback and moves the mark to 1200. The method
                // is synchronized, so two bridge calls can't both pass the check.
                lastCallbackTime = System.currentTimeMillis()
                callback.invoke()
                indexes.clear()
            }
        }

        @JavascriptInterface
        fun getClassName(index: Int): String? {
            // An index at or past the list size yields null, and an empty class name also becomes
            // null, so the script's getElement treats that field as absent.
            if (index >= queries.size)
                return null
            return queries[index].className?.run {
                if (this.isNotEmpty())
                    this
                else
                    null
            }
        }

        @JavascriptInterface
        fun getId(index: Int): String? {
            // Same null rules as getClassName, so an empty id lets getElement fall through to the
            // class and tag lookups.
            if (index >= queries.size)
                return null
            return queries[index].id?.run {
                if (this.isNotEmpty())
                    this
                else
                    null
            }
        }

        @JavascriptInterface
        fun getLength(): Int {
            return queries.size
        }

        @JavascriptInterface
        fun getTagName(index: Int): String? {
            if (index >= queries.size)
                return null
            return queries[index].tagName?.run {
                if (this.isNotEmpty())
                    this
                else
                    null
            }
        }

        @JavascriptInterface
        fun hasClick(e: Any?): Boolean {
            return e in clickedElements
        }

        @JavascriptInterface
        fun hasIndex(e: Int): Boolean {
            return e in indexes
        }

        @JavascriptInterface
        fun setClick(e: Any?) {
            if (e in clickedElements)
                return
            clickedElements.add(e)
        }

        @JavascriptInterface
        fun showSource(html: String) {
        }

        @JavascriptInterface
        @Synchronized
        fun saveSource(html: String) {
            saveHtml(html)
        }

        @SuppressLint("SimpleDateFormat")
        @JavascriptInterface
        fun saveHtml(html: String): Boolean {
            println("SaveHtml======================")

            // The name is the current time to the millisecond plus .html; a second save in the
            // same millisecond reuses the name, and the existing file is deleted before it is
            // written again.
            val filePath = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
                .format(Date()) + ".html"
            val seg = File.separator
            // The path is the external storage root joined with the Downloads directory name.
            val file = File("${Environment.getExternalStorageDirectory()}${seg}${Environment.DIRECTORY_DOWNLOADS}${seg}${filePath}")
            try {
                if (file.exists()) {
                    file.delete()
                }
                file.createNewFile()

                val writer =
                    OutputStreamWriter(FileOutputStream(file.absolutePath, false), Charset.defaultCharset())
                writer.write(html)
                writer.close()
                Log.i("", "saveHtml==${file.absolutePath}")
                return true
            } catch (e: Throwable) {
                // Any Throwable is logged together with the target path, and the method then
                // returns false.
                Log.e("", "saveHtml failed==${file.absolutePath}", e)
            }
            return false
        }
    }

    class ScriptInjectClient(private val injector: JsInjector) : WebViewClient() {
        override fun onLoadResource(view: WebView?, url: String?) {
            // Fires for every resource the page loads, so the hook script runs many times per
            // page. Each run attaches another listener to every matched element, and callback's
            // one-second gap drops the extra calls that a single click then produces.
            view?.loadUrl(injector.buildHookScript())
        }
    }

    @Synchronized
    private fun buildHookScript(): String {
        val script = StringBuilder()
        script.append("javascript:")
        script.append(" array = new Array();")
        script.append("function getElement(id,clazz,tag) {");
        // getElement gives the id priority: when an id is set, it returns only the result of
        // getElementById, even if that is null, and never tries the class or the tag.
        script.append("if(id == null && clazz == null && tag == null) return null;")
        script.append("if(id != null) {")
        script.append("var temp = document.getElementById(id);")
        script.append("if(temp == null) return null;")
        script.append("else return temp;")
        script.append("};")
        script.append("if(clazz != null) {")
        script.append(" temp = document.getElementsByClassName(clazz);")
        script.append("if(temp.length == 0) return null;")
        // With a class name and no tag, the first element of that class is returned; with a tag as
        // well, it returns the first element whose tag matches case-insensitively, e.g. tag div
        // matches DIV.
        script.append("if(tag == null) return temp[0];")
        script.append("for(index = 0; index < temp.length; index++){")
        script.append("if(tag.toString().toUpperCase()==temp[index].tagName.toUpperCase()) return temp[index];")
        script.append("};")
        script.append("return null;")
        script.append("};")
        script.append("if(tag != null) {")
        // With only a tag, the first element with that tag in document order is returned.
        script.append("temp = document.getElementsByTagName(tag);")
        script.append("if(temp.length == 0) return null;")
        script.append("return temp[0];")
        script.append("};")
        script.append("return null;")
        script.append("};")
        // Copies the Kotlin Query list into a JavaScript array through the bridge getters, one
        // bridge call per field.
        script.append("for(index = 0; index < window.local_obj.getLength(); index++) {")
        script.append(" query = new Object();")
        script.append("query.id = window.local_obj.getId(index);")
        script.append("query.className = window.local_obj.getClassName(index);")
        script.append("query.tagName = window.local_obj.getTagName(index);")
        script.append("array[index] = query;")
        script.append("};")
        script.append("for(index = 0; index < array.length; index++) {")
        script.append("var temp = array[index];")
        script.append("temp = getElement(temp.id, temp.className, temp.tagName);")
        script.append("if(temp != null) {")
        // Queries that find no element are skipped; each element found gets a listener that calls
        // the bridge callback on click.
        script.append("temp.addEventListener('click', function() {")
        script.append("window.local_obj.callback();")
        script.append("});")
        script.append("}")
        script.append("}")

        return script.toString()
    }
}
