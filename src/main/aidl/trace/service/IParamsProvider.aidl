package trace.service;

interface IParamsProvider {
    String getParams();
}
