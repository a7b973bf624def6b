/*
 * Bundles one ContractInfo with its list of ContractProductListInfo entries and a separate total;
 * setters store the references given, and total is not computed from the list.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class ContractDetailsInfo {

    /**
     * Defaults to 0.0 when never set.
     */
    private double total;
    private ContractInfo contract;
    private ArrayList<ContractProductListInfo> productList;

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public ContractInfo getContract() {
        return contract;
    }

    public void setContract(ContractInfo contract) {
        this.contract = contract;
    }

    public ArrayList<ContractProductListInfo> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ContractProductListInfo> productList) {
        this.productList = productList;
    }
}
