/*
 * Builds a tree of Element objects from an XmlPullParser, recording each tag's name and
 * attributes. readElementTree walks parser events with a stack. A start tag pushes a new, filled
 * element. An end tag pops it and appends it to the children of the element beneath it. The pop
 * that empties the stack returns that element as the root. parseElement wraps this walk and uses a
 * new empty Element when no root comes back.
 */
package com.tuya.smart.common.light

import com.tuya.smart.theme.dynamic.resource.bean.Attribute
import com.tuya.smart.theme.dynamic.resource.bean.Element
import java.io.IOException
import java.util.Stack
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object ElementXmlParser {

    /**
     * Builds the element tree from the parser's current position
     * @return the root element read from the XML (an empty element if reading fails)
     * @see Element
     */
    fun parseElement(xmlPullParser: XmlPullParser): Element {
        val returnValue = Element()
        val data = readElementTree(xmlPullParser) ?: returnValue
        AppLogger.logger.debug("XmlParser THE FINAL DATA-> ${data.toString()}")
        return data
    }

    fun readElementTree(parser: XmlPullParser): Element? {
        val stack: Stack<Element> = Stack()
        var event: Int = parser.eventType
        var continueLoop = true

        // The loop ends at END_DOCUMENT or after a caught parse or IO error. Both paths return
        // null without a finished root.
        while (continueLoop && event != XmlPullParser.END_DOCUMENT) {
            try {
                if (event != XmlPullParser.START_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        AppLogger.logger.debug("XmlParser START_TAG ->  ${parser.name}")
                        val element = Element()
                        fillElement(parser, element)
                        stack.push(element)
                    } else if (event == XmlPullParser.END_TAG) {
                        AppLogger.logger.debug("XmlParser END_TAG -> ${parser.name}")
                        val element = stack.pop()
                        // For <a><b/></a>, ending b leaves a on the stack, so b becomes a child of
                        // a. Ending a empties the stack and returns a.
                        if (stack.empty()) {
                            return element
                        }
                        val topElement = stack.peek()
                        topElement?.apply {
                            // children is rebuilt as a new array with the child appended last,
                            // which keeps document order.
                            children = children.toMutableList().apply {
                                add(element)
                            }.toTypedArray()
                        }
                    }
                }
                event = parser.next()
                continue
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Reached only after an exception is caught, because the normal path continues the
            // loop.
            continueLoop = false
        }
        return null
    }

    fun fillElement(parser: XmlPullParser, element: Element) {
        val nodeTag = parser.name
        element.tag = nodeTag

        val list: MutableList<Attribute> = mutableListOf()

        val attCount = parser.attributeCount
        for(i in 0 until attCount){
            val namespace = parser.getAttributeNamespace(i)
            val name = parser.getAttributeName(i)
            val value = parser.getAttributeValue(i)
            val type = parser.getAttributeType(i)
            // Inserting at index i is the same as appending, since the list grows by one entry per
            // pass. This keeps the parser's attribute order.
            list.add(
                i,
                Attribute(
                    namespace,
                    name = name,
                    value = value,
                    type = type
                )
            )
        }

        element.attributes = list.toTypedArray()
    }

}
