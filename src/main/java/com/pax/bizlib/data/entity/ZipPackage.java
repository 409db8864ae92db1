/*
 * Holds one product package: a product code, product wording, an interest index, interest wording
 * and a tenure. It is built from plain values or parsed from a fixed-width 58-byte field 72
 * buffer. Identity is the product code alone, used by both equals and hashCode. update copies
 * every field but the id from another package.
 */
package com.pax.bizlib.data.entity;

import com.pax.commonlib.utils.LogUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ZipPackage implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String ID_FIELD_NAME = "zip_package_id";

    private Long id;

    public static final String PRODUCT_CODE_FIELD_NAME = "product_code";
    private String productCode;

    private String productWording;

    private String interestIndex;

    private String interestWording;

    private int zipTenure;

    public ZipPackage() {
    }

    public ZipPackage(Long id, String productCode) {
        this.setId(id);
        this.setProductCode(productCode);
    }

    /**
     * Only the product code is set; the other strings stay null and the tenure 0.
     */
    public ZipPackage(String productCode) {
        this.setProductCode(productCode);
    }

    public ZipPackage(String productCode, String productWording, String interestIndex,
                      String interestWording, int zipTenure) {
        this.productCode = productCode;
        this.productWording = productWording;
        this.interestIndex = interestIndex;
        this.interestWording = interestWording;
        this.zipTenure = zipTenure;
    }

    public ZipPackage(Long id, String productCode, String productWording, String interestIndex,
                      String interestWording, int zipTenure) {
        this.id = id;
        this.productCode = productCode;
        this.productWording = productWording;
        this.interestIndex = interestIndex;
        this.interestWording = interestWording;
        this.zipTenure = zipTenure;
    }

    //Field 72
    public ZipPackage(byte[] field72) {
        // 58 is the sum of the fixed widths 3+25+3+25+2. Any other length is logged and rejected
        // before parsing, and a null array throws at .length.
        if (field72.length != 58) {
            LogUtils.e("ZipPackageField72", "Invalid field72 length where Length = " + field72.length);
            throw new IllegalArgumentException("Invalid field72 length");
        }

        // Layout: product code (3), product wording (25), interest index (3),
        // interest wording (25), zip tenure (2)
        int index = 0;
        // The start offset is read before index += 3 advances it, so this copies bytes 0..2 and
        // leaves index at 3. The later fields start at 3, 28, 31 and 56. Padding bytes are kept in
        // the strings, not trimmed.
        productCode = new String(Arrays.copyOfRange(field72, index, index += 3), StandardCharsets.UTF_8);
        productWording = new String(Arrays.copyOfRange(field72, index, index += 25), StandardCharsets.UTF_8);
        interestIndex = new String(Arrays.copyOfRange(field72, index, index += 3), StandardCharsets.UTF_8);
        interestWording = new String(Arrays.copyOfRange(field72, index, index += 25), StandardCharsets.UTF_8);

        // The last two bytes, offsets 56 and 57, are parsed as a decimal, e.g. "12" gives 12.
        // Non-digits or a space such as " 6" throw NumberFormatException.
        zipTenure = Integer.parseInt(new String(Arrays.copyOfRange(field72, index, index + 2), StandardCharsets.UTF_8));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductWording() {
        return productWording;
    }

    public void setProductWording(String productWording) {
        this.productWording = productWording;
    }

    public String getInterestIndex() {
        return interestIndex;
    }

    /**
     * Parses the product wording, not the interest wording. It removes every '%' and divides by
     * 100, so "1.5%" followed by padding spaces gives 0.015, since parseDouble ignores surrounding
     * whitespace. Non-numeric text throws NumberFormatException.
     */
    public Double getProductWordingDouble() {
        return (Double.parseDouble(this.getProductWording().replace("%", "")) / 100);
    }

    public void setInterestIndex(String interestIndex) {
        this.interestIndex = interestIndex;
    }

    public String getInterestWording() {
        return interestWording;
    }

    public void setInterestWording(String interestWording) {
        this.interestWording = interestWording;
    }

    @Override
    public boolean equals(Object o) {
        // Packages with the same product code are equal. A null product code on the argument
        // throws NullPointerException.
        if (o == null || getClass() != o.getClass()) return false;

        return ((ZipPackage) o).getProductCode().equals(this.getProductCode());
    }

    @Override
    public int hashCode() {
        // Uses productCode only, matching equals. A null productCode hashes to 0.
        return productCode == null ? 0 : productCode.hashCode();
    }

    /**
     * The receiver keeps its own id, so a stored record can take new values without changing its
     * key. A null argument throws.
     */
    public void update(ZipPackage in) {
        this.productCode = in.productCode;
        this.productWording = in.productWording;
        this.interestIndex = in.interestIndex;
        this.interestWording = in.interestWording;
        this.zipTenure = in.zipTenure;
    }

    public int getZipTenure() {
        return zipTenure;
    }

    public void setZipTenure(int zipTenure) {
        this.zipTenure = zipTenure;
    }
}
