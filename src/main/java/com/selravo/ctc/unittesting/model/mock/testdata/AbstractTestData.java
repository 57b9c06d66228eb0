/*
 * Empty abstract base that test data types extend; it declares nothing.
 */
package com.selravo.ctc.unittesting.model.mock.testdata;

public abstract class AbstractTestData {

}
