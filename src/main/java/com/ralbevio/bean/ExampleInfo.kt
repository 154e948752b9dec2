/*
 * Empty class with no members or constructor parameters, so instances carry no data.
 */
package com.ralbevio.bean

class ExampleInfo
